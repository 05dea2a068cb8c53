/*
 * Rejects a whole typed or pasted chunk when any character is neither a letter, a digit or one of
 * . _ - + @, nor accepted by Utils.isHalfWidth.
 */
package jp.calsazo.meijin.utils.input

import android.text.InputFilter
import android.text.Spanned

import jp.calsazo.meijin.utils.Utils

class EmailInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        for (i in start until end) {
            val currentFilter = "" + source[i]
            // Returning an empty string drops the entire insertion, and null keeps it as typed.
            if (!currentFilter.matches(Regex("^[a-zA-Z0-9._\\-+@]*$")) && !Utils.isHalfWidth(source[i])) {
                return ""
            }
        }
        return null
    }
}
