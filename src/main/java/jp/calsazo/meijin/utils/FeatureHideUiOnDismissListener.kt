/*
 * This single shared instance posts a HideUISystemEvent to the default EventBus on every dismissal
 * of a dialog it is attached to.
 */
package jp.calsazo.meijin.utils

import android.content.DialogInterface

import jp.calsazo.meijin.event.HideUISystemEvent

import org.greenrobot.eventbus.EventBus

object FeatureHideUiOnDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        EventBus.getDefault().post(HideUISystemEvent())
    }
}
