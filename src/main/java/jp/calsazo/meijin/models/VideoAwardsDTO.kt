/*
 * Holds an award's numeric id and image URL as a Java-serializable value.
 */
package jp.calsazo.meijin.models

import java.io.Serializable

data class VideoAwardsDTO(
    val id: Int = 0,
    val image_url: String? = ""
) : Serializable
