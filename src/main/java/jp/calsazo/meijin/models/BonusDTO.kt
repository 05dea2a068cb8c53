/*
 * Mutable bonus record with no defaults, so every field must be supplied.
 */
package jp.calsazo.meijin.models

data class BonusDTO(var id: Int, var bonus_name: String?, var point: Int)
