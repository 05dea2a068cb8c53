/*
 * On dismissal, it posts a HideUISystemEvent to the default EventBus, then calls onDismissDialog
 * if a listener was given.
 */
package jp.calsazo.meijin.utils

import android.content.DialogInterface

import jp.calsazo.meijin.event.HideUISystemEvent

import org.greenrobot.eventbus.EventBus

class NoInternetDismissListener(
    private val listener: IDialogListener?
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        EventBus.getDefault().post(HideUISystemEvent())
        listener?.onDismissDialog()
    }
}
