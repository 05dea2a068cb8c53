/*
 * Pairs a ranking position with a video, and implements Serializable so it can be sent as a
 * Java-serialized object.
 */
package jp.calsazo.meijin.models

import java.io.Serializable

data class RankingVideosDTO(
    val rank: Int = 0,
    val video: VideoDTO? = null
) : Serializable
