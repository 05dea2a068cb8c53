/*
 * Pairs an optional hash tag with its videos; the list defaults to a new empty ArrayList.
 */
package jp.calsazo.meijin.models

data class PickUpVideoDTO(val hash_tag: HashTagDTO? = null, val videos: ArrayList<VideoDTO> = ArrayList())
