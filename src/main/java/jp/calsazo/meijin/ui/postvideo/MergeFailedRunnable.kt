/*
 * Runnable that clears the loading state and shows a system-error alert if the fragment still has
 * a context. The fragment itself receives the alert's callbacks.
 */
package jp.calsazo.meijin.ui.postvideo

import jp.calsazo.meijin.R
import jp.calsazo.meijin.utils.AlertUtils

internal class MergeFailedRunnable constructor(private var mergeVideo: CameraFragment.MergeVideoMp4) :
    Runnable {

    override fun run() {
        mergeVideo.fragment.isLoading(false)
        val context = mergeVideo.fragment.context
        context?.let {
            val message = it.getString(R.string.error_system)
            AlertUtils.showAlert(
                it,
                message = message,
                listener = mergeVideo.fragment
            )
        }
    }

}
