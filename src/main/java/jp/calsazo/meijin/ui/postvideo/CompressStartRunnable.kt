/*
 * Runnable that switches the owning fragment's loading state on.
 */
package jp.calsazo.meijin.ui.postvideo

internal class CompressStartRunnable constructor(private var task: CameraFragment.VideoCompressionAsyncTask) :
    Runnable {

    override fun run() {
        task.fragment.isLoading(true)
    }

}
