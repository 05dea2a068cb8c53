/*
 * Describes a mask by its id and image URLs, with three mutable download and selection flags that
 * start false.
 */
package jp.calsazo.meijin.models

data class MaskDTO(
        val id: Int,
        val image_url: String,
        val preview_image_url: String,
        var isDownloaded: Boolean = false,
        var isSelected: Boolean = false,
        var isDownloading: Boolean = false

)
