/*
 * Mutable access and refresh token strings, with the same fields as RefreshTokenDTO.
 */
package jp.calsazo.meijin.models

data class TokenDTO(
    var access_token: String,
    var refresh_token: String,
) {

}
