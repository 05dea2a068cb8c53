/*
 * Replaces the paint's typeface for spanned text during both drawing and measuring, so measured
 * widths match the drawn glyphs.
 */
package jp.calsazo.meijin.widget

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, type: Typeface) : TypefaceSpan(family) {

    private var mNewType: Typeface? = type

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, mNewType!!)
    }

    override fun updateMeasureState(ds: TextPaint) {
        applyCustomTypeFace(ds, mNewType!!)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        // Style bits the old paint had but the new typeface lacks; for example, BOLD_ITALIC paint
        // with a plain typeface keeps both bits, so both are faked.
        val fake = (paint.typeface?.style ?: 0) and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
