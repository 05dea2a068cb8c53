/*
 * Serializable badge record; id defaults to -1 and the strings to empty.
 */
package jp.calsazo.meijin.models

import java.io.Serializable

data class BadgeInfoDTO(
        var id: Int? = -1,
        var badge_tittle: String? = "",
        var badge_icon_url: String? = ""
) : Serializable
