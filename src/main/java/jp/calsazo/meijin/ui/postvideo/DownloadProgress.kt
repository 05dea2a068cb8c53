/*
 * Progress listener that force-cancels the request tagged "download_mask" once 20,000 ms have
 * passed since the start time. The check runs only when a progress callback arrives.
 */
package jp.calsazo.meijin.ui.postvideo

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.interfaces.DownloadProgressListener

internal class DownloadProgress constructor(private var startTime: Long) :
    DownloadProgressListener {

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        val now = System.currentTimeMillis()
        if (now - startTime >= 20 * 1000) {
            AndroidNetworking.forceCancel("download_mask")
        }
    }

}
