/*
 * Holds a hash tag's id and name. Both fields have defaults, so Kotlin also generates a
 * no-argument constructor.
 */
package jp.calsazo.meijin.models

import java.io.Serializable

data class HashTagDTO(
        val id : Int = 0,
        val name: String = ""
) : Serializable
