/*
 * Callback for reporting network connectivity changes; the flag may be null.
 */
package jp.calsazo.meijin.utils

interface ConnectivityReceiverListener {
    fun onNetworkConnectionChanged(isConnected: Boolean?)
}
