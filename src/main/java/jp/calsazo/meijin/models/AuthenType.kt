/*
 * Enumerates four constants naming the authentication flows, usable in when-expressions.
 */
package jp.calsazo.meijin.models

enum class AuthenType {
    SIGN_UP,
    FORGET_PASS,
    REGIST_NEW_EMAIL,
    UPDATE_EMAIL
}
