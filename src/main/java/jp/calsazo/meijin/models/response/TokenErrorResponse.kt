package jp.calsazo.meijin.models.response

class TokenErrorResponse{
    var access_token: String? = null
    var refresh_token: String? = null
}
