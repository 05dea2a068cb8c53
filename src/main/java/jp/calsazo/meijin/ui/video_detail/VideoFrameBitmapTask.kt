/*
 * When called, decodes one frame for each whole second of the video at path and appends each
 * bitmap to the fragment's arrBitMap.
 */
package jp.calsazo.meijin.ui.video_detail

import android.graphics.Bitmap
import java.util.concurrent.Callable
import jp.calsazo.meijin.utils.LogUtil
import wseemann.media.FFmpegMediaMetadataRetriever

internal class VideoFrameBitmapTask(val path : String, private val fragment: VideoDetailFragment) : Callable<Unit> {
    override fun call() {
        extractFrames()
    }

    fun extractFrames() {

        val retriever = FFmpegMediaMetadataRetriever()
        val list = mutableListOf<Bitmap>()
        LogUtil.i("---- run background")
        try {
            retriever.setDataSource(path, HashMap<String, String>())
            // Milliseconds are truncated to whole seconds, so 4500 ms yields frames at 0 to 3 s,
            // and a negative duration yields none.
            var duration = (fragment.simpleExoPlayer.duration / 1000).toInt()
            for (i in 0 until duration) {
                // Time is in microseconds, and OPTION_CLOSEST takes the nearest frame rather than
                // a sync frame.
                val bitmap = retriever.getFrameAtTime(i * 1000000L, FFmpegMediaMetadataRetriever.OPTION_CLOSEST)
                list.add(bitmap)
                fragment.arrBitMap.add(bitmap)

            }
        } catch (e: Exception) {
            // extraction failures are ignored; frames collected so far are kept
        } finally {
            retriever.release()
        }
    }
}
