/*
 * Carries a user's profile fields and counts as a Java-serializable value, with each property
 * defaulting to zero or null.
 */
package jp.calsazo.meijin.models

import java.io.Serializable

/**
 * Only id and icon_url are fixed at construction; every other property can be changed afterwards.
 */
data class UserDTO (
    val id: Long = 0,
    val icon_url: String? = null,
    var nickname: String? = null,
    var description: String? = null,
    var web_site: String? = null,
    var birth_day: String? = null,
    var apay: Long = 0,
    var follower_count: Long = 0,
    var followee_count: Long = 0,
    var amazing: Long = 0,
    var mail_address: String? = null,
    var authorization_service: Long = 0,

    var badge_info: BadgeInfoDTO? = null
) : Serializable
