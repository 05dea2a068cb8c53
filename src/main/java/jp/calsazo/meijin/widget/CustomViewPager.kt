/*
 * A ViewPager that ignores all touch input, so the user cannot swipe between pages.
 */
package jp.calsazo.meijin.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 水平スワイプ、スクロールをさせない ViewPager
 */
class CustomViewPager : ViewPager {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

//region 初期化処理
    private fun init(attrs: AttributeSet?) {
    }
//endregion

//region タッチイベント処理
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Returning false never takes touches away from child views, so children still get their
        // own taps.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consuming nothing here means a drag that reaches the pager itself never scrolls it.
        return false
    }
//endregion

}
