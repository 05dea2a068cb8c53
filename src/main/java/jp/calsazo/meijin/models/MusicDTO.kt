package jp.calsazo.meijin.models

import java.io.Serializable

/**
 * Model from down load music file.
 */
data class MusicDTO(
        val id : Int,
        val title: String,
        val composer_name: String,
        val music_url: String,
        var isPlaying : Boolean = false,
        var isChoose : Boolean = false
) : Serializable
