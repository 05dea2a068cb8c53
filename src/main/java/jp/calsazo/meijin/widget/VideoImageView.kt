package jp.calsazo.meijin.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Box in the ad rows that takes the size of a video thumbnail: its height is always width × 9/16,
 * like ThumbnailImageView. The adapters read its measured height to size the ad beside it.
 */
class VideoImageView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured again with the 16:9 height so children get the same box. A width of 1080
        // gives 607.
        val width = measuredWidth
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((width * 0.5625).toInt(), MeasureSpec.EXACTLY)
        )
    }
}
