/*
 * Posts a HideUISystemEvent to the default EventBus whenever the dialog it is attached to is
 * dismissed.
 */
package jp.calsazo.meijin.utils

import android.content.DialogInterface

import jp.calsazo.meijin.event.HideUISystemEvent

import org.greenrobot.eventbus.EventBus

object ConfirmHideUiOnDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        EventBus.getDefault().post(HideUISystemEvent())
    }
}
