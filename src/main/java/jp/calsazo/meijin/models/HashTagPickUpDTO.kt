/*
 * Pairs one hash tag with its list of videos, read by Gson from the hash_tag and videos JSON keys.
 * Both fields start empty rather than null.
 */
package jp.calsazo.meijin.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HashTagPickUpDTO(
        @SerializedName("hash_tag")
        val hash_tag: HashTagDTO = HashTagDTO(),
        @SerializedName("videos")
        var videos: ArrayList<VideoDTO> = arrayListOf()

) : Serializable
