/*
 * File-private copy of the email character pattern, which EmailInputFilter writes out inline.
 */
@file:JvmName("EmailInputFilterKt")

package jp.calsazo.meijin.utils.input

private const val REGEX_ALPHA_NUMBER_SYMBOL = "^[a-zA-Z0-9._\\-+@]*$"
