/*
 * A card that hosts one ImageView and always measures itself to a 16:9 shape from its width.
 * Callers fill the image through either load overload.
 */
package jp.calsazo.meijin.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.loadThumbnail2

class ThumbnailImageView : MaterialCardView {
    var img: ImageView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init(context)
    }

    /**
     * Every constructor calls this, so img is set once construction ends. The image fills the card
     * with -1 (MATCH_PARENT) in both directions and shows a default thumbnail drawable as its
     * background until a load call.
     */
    fun init(context: Context) {
        img = ImageView(context)
        img?.setBackgroundResource(R.drawable.defualt_thumbnail_top)
        img?.setForegroundGravity(Gravity.CENTER)
        img?.setAdjustViewBounds(true)
        val params = FrameLayout.LayoutParams(-1, -1)
        params.gravity = Gravity.CENTER
        img?.setLayoutParams(params)
        addView(img)
    }

    /**
     * Both load overloads replace the placeholder background with solid charcoal grey before
     * handing the source to loadThumbnail2.
     */
    fun load(url: String?) {
        img?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.charcoalGrey
            )
        )
        img?.loadThumbnail2(url)
    }

    fun load(url: Bitmap) {
        img?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.charcoalGrey
            )
        )
        img?.loadThumbnail2(url)
    }

    /**
     * The first pass learns the width. The second pass re-measures with exact specs so children
     * are laid out at the final size: height is width × 0.5625, so 640 px wide gives 360 px tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((width * 0.5625).toInt(), View.MeasureSpec.EXACTLY)
        )
    }
}
