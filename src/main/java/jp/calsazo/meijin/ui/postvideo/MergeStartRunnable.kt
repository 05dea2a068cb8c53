/*
 * Runnable that switches the fragment's loading state on.
 */
package jp.calsazo.meijin.ui.postvideo

internal class MergeStartRunnable constructor(private var mergeVideo: CameraFragment.MergeVideoMp4) :
    Runnable {

    override fun run() {
        mergeVideo.fragment.isLoading(true)
    }

}
