/*
 * Serializable pair of URLs, one for the origin video and one for the wipe video.
 */
package jp.calsazo.meijin.models

import java.io.Serializable

data class SourceVideoDTO(
    val origin_video_url: String,
    val wipe_video_url: String,
) : Serializable {

}
