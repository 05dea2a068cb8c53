@file:JvmName("PasswordInputFilterKt")

package jp.calsazo.meijin.utils.input

/**
 * Same character set as REGEX_ALPHA_NUMBER; an empty string also matches.
 */
private const val REGEX_PASSWORD = "^[a-zA-Z0-9]*\$"
