package jp.calsazo.meijin.widget.swipe

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * Swipe-back container: its content (the first child) can be dragged to the right, and a release
 * past mSwipeBackFactor of the width, or a fast fling, slides it out and reports
 * onViewSwipeFinished(view, true); otherwise it slides back and reports false. The drag starts only
 * for a rightward, mostly horizontal move over a spot whose views cannot scroll left themselves.
 * With no listener set, nobody can close the screen, so a released drag always slides back.
 */
class SwipeBackLayout : FrameLayout {

    interface OnSwipeBackListener {
        fun onViewPositionChanged(mView: View?, swipeBackFraction: Float, swipeBackFactor: Float)

        fun onViewSwipeFinished(mView: View?, isEnd: Boolean)
    }

    private val mDragHelper: ViewDragHelper
    private var mSwipeBackListener: OnSwipeBackListener? = null
    private var mSwipeEnable = true
    private val mSwipeBackFactor = 0.5f
    // px per second
    private val mAutoFinishedVelocityLimit = 2000f
    // How far the content is dragged from mOriginLeft, where the layout puts it.
    private var mLeftOffset = 0
    private var mOriginLeft = 0
    // Whether the content moved since the drag helper was last at rest
    private var mMoved = false
    private var mDownX = 0f
    private var mDownY = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mDragHelper = ViewDragHelper.create(this, 1f, DragCallback())
    }

    fun setSwipeBackListener(listener: OnSwipeBackListener?) {
        mSwipeBackListener = listener
    }

    fun setSwipeEnable(swipeEnable: Boolean) {
        mSwipeEnable = swipeEnable
    }

    private val contentView: View?
        get() = if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!mSwipeEnable || contentView == null) {
            mDragHelper.cancel()
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mDownY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - mDownX
                val dy = ev.y - mDownY
                // Vertical scrolls, leftward moves and views that scroll to the left keep the
                // gesture for the children.
                if (dx <= Math.abs(dy) || canChildScrollLeft(this, ev.x.toInt(), ev.y.toInt())) {
                    return false
                }
            }
        }
        return mDragHelper.shouldInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mSwipeEnable) {
            return super.onTouchEvent(event)
        }
        mDragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A relayout during or after a drag keeps the content where the drag left it.
        contentView?.let {
            mOriginLeft = it.left
            it.offsetLeftAndRight(mLeftOffset)
        }
    }

    /**
     * True when a visible view under (x, y), this one's descendants included, can still scroll its
     * content to the left (a horizontal list or pager not at its start).
     */
    private fun canChildScrollLeft(parent: ViewGroup, x: Int, y: Int): Boolean {
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            if (child.visibility != View.VISIBLE) continue
            val localX = x + parent.scrollX - child.left
            val localY = y + parent.scrollY - child.top
            if (localX < 0 || localY < 0 || localX >= child.width || localY >= child.height) continue
            if (child.canScrollHorizontally(-1)) return true
            if (child is ViewGroup && canChildScrollLeft(child, localX, localY)) return true
        }
        return false
    }

    private inner class DragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return mSwipeEnable && child == contentView
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return width
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Only to the right, up to the full width.
            return Math.min(Math.max(left, mOriginLeft), mOriginLeft + width)
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return child.top
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            mLeftOffset = left - mOriginLeft
            mMoved = true
            val fraction = if (width > 0) mLeftOffset.toFloat() / width else 0f
            mSwipeBackListener?.onViewPositionChanged(changedView, fraction, mSwipeBackFactor)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val fraction = if (width > 0) mLeftOffset.toFloat() / width else 0f
            val isFinish = mSwipeBackListener != null &&
                    (fraction >= mSwipeBackFactor || xvel >= mAutoFinishedVelocityLimit)
            val finalLeft = if (isFinish) mOriginLeft + width else mOriginLeft
            mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.top)
            ViewCompat.postInvalidateOnAnimation(this@SwipeBackLayout)
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state == ViewDragHelper.STATE_IDLE && mMoved) {
                mMoved = false
                val content = contentView ?: return
                // Reported once the content has come to rest: fully out means the swipe ended,
                // back at the start means it was cancelled.
                if (mLeftOffset >= width && width > 0) {
                    mSwipeBackListener?.onViewSwipeFinished(content, true)
                } else if (mLeftOffset == 0) {
                    mSwipeBackListener?.onViewSwipeFinished(content, false)
                }
            }
        }
    }
}
