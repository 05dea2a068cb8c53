@file:JvmName("OneByteInputFilterKt")

package jp.calsazo.meijin.utils.input

import android.text.InputFilter
import android.text.Spanned

import jp.calsazo.meijin.utils.Utils

/**
 * ASCII letters and digits only; an empty string also matches.
 */
private const val REGEX_ALPHA_NUMBER = "^[a-zA-Z0-9]*\$"

class OneByteInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // One bad character rejects the whole inserted chunk; null keeps the input as typed. A
        // character passes if it is an ASCII letter or digit, or if Utils.isHalfWidth accepts it.
        for (i in start until end) {
            if (!("" + source[i]).matches(Regex(REGEX_ALPHA_NUMBER)) && !Utils.isHalfWidth(source[i])) {
                return ""
            }
        }
        return null
    }
}
