/*
 * Mutable recording state: orientation (portrait by default), record id, sound URI, an ordered
 * list of clips, a music id and a total duration.
 */
package jp.calsazo.meijin.models

import android.content.pm.ActivityInfo

data class RecordingVideo(
    var orientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
    val idRecord: String,
    var uriSound: String = "",
    val videos: ArrayList<VideoTemp> = ArrayList(),
    var idMusic: Int = -1,
    var totalDuration: Long = 0L
) {
    /**
     * Pairs one VideoData clip with its integer order value.
     */
    data class VideoTemp(
        val video: VideoData,
        val order: Int
    )
}
