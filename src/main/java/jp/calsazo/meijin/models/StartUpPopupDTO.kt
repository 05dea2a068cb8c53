/*
 * Serializable popup data: a required id, plus an optional image URL, text, video id and link.
 */
package jp.calsazo.meijin.models

import java.io.Serializable

data class StartUpPopupDTO(
    var id: Int,
    var image_url: String?,
    var content_text: String?,
    var video_id: String?,
    var link_url: String?,
) : Serializable
