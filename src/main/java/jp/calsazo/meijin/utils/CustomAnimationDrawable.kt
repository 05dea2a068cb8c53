/*
 * Wraps an existing frame animation so callers get start and finish callbacks. The constructor
 * stops the source and copies its frames and durations into this drawable. start fires
 * onAnimationStart and schedules onAnimationFinish on a handler. stop cancels anything pending and
 * rewinds the source to its first frame in one-shot mode.
 */
package jp.calsazo.meijin.utils

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler

abstract class CustomAnimationDrawable(private var aniDrawable: AnimationDrawable,
                                       private var isFullScreen: Boolean,
                                       private var isGiftPointPor: Boolean,
                                       private var context: Context) : AnimationDrawable() {
    private var mAnimationHandler: Handler? = null

    abstract fun onAnimationFinish()

    abstract fun onAnimationStart()

    init {

        aniDrawable.stop()

        for (i in 0 until aniDrawable.numberOfFrames) {
            addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i))
        }
    }

    override fun start() {
        onAnimationStart()
        super.start()
        // Handler() binds to the calling thread's Looper, so start must run on a thread that has
        // one.
        mAnimationHandler = Handler()
        // isFullScreen wins over isGiftPointPor: a fixed 2450 ms, then last-frame polling,
        // otherwise a fixed 3000 ms.
        if (isFullScreen) {
            mAnimationHandler!!.postDelayed(
                { onAnimationFinish() }, 2450
            )// A call back that run 1 time when animation is finished
        } else if (isGiftPointPor) {
            checkIfAnimationDone(this)
        } else {
            mAnimationHandler!!.postDelayed({
                onAnimationFinish()
            }, 3000)
        }
    }

    /**
     * Polls every 66 ms and fires onAnimationFinish the first time the shown frame is the last
     * one.
     */
    private fun checkIfAnimationDone(anim: AnimationDrawable) {
        val aDuration: Long = 66
        mAnimationHandler!!.postDelayed({
            if (anim.current !== anim.getFrame(anim.numberOfFrames - 1)) { // its not the last frame, re-check again.
                checkIfAnimationDone(anim)
            } else { // it is the last frame, so it's complete
                onAnimationFinish()
            }
        }, aDuration)
    }

    override fun stop() {
        mAnimationHandler?.removeCallbacksAndMessages(null)
        super.stop()
        aniDrawable.stop()
        aniDrawable.selectDrawable(0)
        aniDrawable.setOneShot(true)
    }


}
