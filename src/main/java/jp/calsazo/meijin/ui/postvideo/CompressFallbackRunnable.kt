/*
 * Runnable that reruns runMp4Composer with the compression task's saved gallery, sound, music and
 * orientation settings and input path, but writes to a new output path.
 */
package jp.calsazo.meijin.ui.postvideo

internal class CompressFallbackRunnable constructor(
    private var task: CameraFragment.VideoCompressionAsyncTask,
    private var newPath: String
) :
    Runnable {

    override fun run() {

        task.fragment.runMp4Composer(
            task.isGallery,
            task.pathSound,
            task.idMusic,
            task.orientation,
            task.hasMusic,
            task.inPath,
            newPath
        )

    }

}
