/*
 * Runnable that clears the loading state and passes the merged file path to compressedVideoHandle,
 * along with the current recording's sound, music id and orientation. It requires recordingVideo
 * to be non-null.
 */
package jp.calsazo.meijin.ui.postvideo

internal class MergeDoneRunnable constructor(
    private var mergeVideo: CameraFragment.MergeVideoMp4,
    private val result: String
) :
    Runnable {

    override fun run() {
        mergeVideo.fragment.isLoading(false)
        mergeVideo.fragment.compressedVideoHandle(
            this.result, false, mergeVideo.fragment.recordingVideo!!.uriSound,
            mergeVideo.fragment.recordingVideo!!.idMusic, mergeVideo.fragment.recordingVideo!!.orientation,
            (mergeVideo.fragment.recordingVideo!!.idMusic != -1)
        )

    }

}
