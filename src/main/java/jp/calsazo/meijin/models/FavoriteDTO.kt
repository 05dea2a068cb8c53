/*
 * Immutable record with one required title; equality compares only the title.
 */
package jp.calsazo.meijin.models

data class FavoriteDTO(
    val title: String
)
