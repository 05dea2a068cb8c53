/*
 * Broadcast receiver that, on connectivity-change broadcasts, asks CheckUtil whether a network is
 * available and passes the result to the listener set through setListener. Other actions and a
 * missing listener are ignored.
 */
package jp.calsazo.meijin.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.ConnectivityReceiverListener

class ConnectivityReceiver : BroadcastReceiver() {
    private var receiverListener: ConnectivityReceiverListener? = null
    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action != null && intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            // context!! throws if the broadcast arrives with a null context.
            receiverListener?.onNetworkConnectionChanged(CheckUtil.isNetworkAvailable(context!!))
        }
    }

    fun setListener(receiverListener: ConnectivityReceiverListener?) {
        this.receiverListener = receiverListener
    }
}
