/*
 * Any dialog using this shared object posts a HideUISystemEvent to the default EventBus when it
 * closes.
 */
package jp.calsazo.meijin.utils

import android.content.DialogInterface

import jp.calsazo.meijin.event.HideUISystemEvent

import org.greenrobot.eventbus.EventBus

object HideUiOnDismissListener : DialogInterface.OnDismissListener{
    override fun onDismiss(dialog: DialogInterface?) {
        EventBus.getDefault().post(HideUISystemEvent())
    }
}
