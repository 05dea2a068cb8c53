package jp.calsazo.meijin.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Thumbnail-sized frame of the ad row in the top hashtag lists (item_ads_video_top). Its size is
 * set by TopHomeVideoAdapter through layoutParams.
 */
class ADGTopVideoView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
