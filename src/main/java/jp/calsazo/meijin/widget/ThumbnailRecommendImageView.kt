/*
 * A rounded, bordered card that hosts one ImageView clipped to an outline. Its height is set to
 * 9/16 of its measured width, and its negative content padding depends on the screen width.
 */
package jp.calsazo.meijin.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.loadThumbnail
import jp.calsazo.meijin.utils.Utils

class ThumbnailRecommendImageView : MaterialCardView {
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

    fun init(context: Context) {
        setElevation(0f)
        setForegroundGravity(Gravity.CENTER)
        setPadding(0, 0, 0, 0)
        useCompatPadding = true
        // Screens at least 1080 wide get wider side insets and a smaller bottom inset; a 720-wide
        // screen takes -4, -12, -4, -28 instead. Negative values push the image outward past the
        // card's content area.
        if (Utils.getScreenWidth(context) >= 1080) {
            setContentPadding(-8, -12, -8, -18)
        } else {
            setContentPadding(-4, -12, -4, -28)
        }
        setBackgroundResource(R.drawable.border_card_view)
        radius = 20f
        img = ImageView(context)
        img?.setForegroundGravity(Gravity.CENTER)
        img?.setAdjustViewBounds(true)
        val params = ViewGroup.LayoutParams(-1, -1)
        img?.setAdjustViewBounds(true)
        img?.setOutlineProvider(ViewOutlineProvider.BACKGROUND)
        img?.setClipToOutline(true)
        img?.setLayoutParams(params)
        addView(img)
    }

    /**
     * Unlike ThumbnailImageView, no background colour is set here; the source goes straight to
     * loadThumbnail.
     */
    fun load(url: String?) {
        img?.loadThumbnail(url)
    }

    fun load(url: Bitmap) {
        img?.loadThumbnail(url)
    }

    /**
     * Only the card's own size is replaced after children were measured with the incoming spec, so
     * children are not re-measured to the new height; 400 px wide yields 225 px tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, (measuredWidth * 0.5625).toInt())
    }
}
