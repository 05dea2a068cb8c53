/*
 * Mutable pair of access and refresh token strings, with snake_case field names.
 */
package jp.calsazo.meijin.models

data class RefreshTokenDTO(
    var access_token: String,
    var refresh_token: String
)
