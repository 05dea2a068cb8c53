@file:JvmName("OneByteInputFilterKt")

package jp.calsazo.meijin.utils.input

/**
 * ASCII letters and digits only; an empty string also matches.
 */
private const val REGEX_ALPHA_NUMBER = "^[a-zA-Z0-9]*\$"
