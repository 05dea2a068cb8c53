/*
 * Shows a point reward as a full-screen dialog: a caption with the point count (capped at 999)
 * enlarged and white, over a one-shot frame animation picked by type and point range. onCreate
 * picks the style, onStart adjusts the window, and onViewCreated fills the caption and starts the
 * animation through animationSetup. The wrapping CustomAnimationDrawable reports the start to
 * RewardListener with false, and onDismiss reports true. When the animation finishes, gift points
 * dismiss at once; otherwise an end panel appears that dismisses on tap or after 2.5 s.
 */
package jp.calsazo.meijin.ui.reward

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import jp.calsazo.meijin.R
import jp.calsazo.meijin.utils.CustomAnimationDrawable

/**
 * type 1 picks an animation by point range and type 2 a fixed full-screen one; firstRun hides the
 * image and end panel when the animation starts.
 */
class RewardDialog(private val type: Int, private val point: Long, private val mListener: RewardListener,
                   private var firstRun: Boolean = false,
                   private var isGiftPoint: Boolean = false) : DialogFragment() {

    /**
     * Assigned only in animationSetup; processOnBack and onAnimationFinish both stop it.
     */
    private lateinit var animationReward: CustomAnimationDrawable

    /**
     * The style has to be set here, before the dialog is built; gift points get FloatingDialog and
     * others get RewardDialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isGiftPoint)
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FloatingDialog)
        else
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RewardDialog)
    }

    /**
     * The dialog window exists only once the dialog is shown, so the window is changed here rather
     * than in onCreate.
     */
    override fun onStart() {
        super.onStart()
        if (isGiftPoint) {
            dialog?.window?.let { window ->
                window.attributes?.let {
                    val windowParams = it
                    windowParams.dimAmount = 0.1f
                    window.attributes = windowParams
                    window.attributes.windowAnimations = R.style.DialogAnimation
                    // A type 1 gift point sits at the bottom of the screen; other types use no
                    // gravity.
                    if (type == 1)
                        window.setGravity(Gravity.BOTTOM)
                    else
                        window.setGravity(Gravity.NO_GRAVITY)
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        }
        // Both branches end up stretched to fill the screen.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Counts above 999 use the max string with 999, so 1500 is shown as 999.
        val stringBody = if (point > 999) String.format(getString(R.string.user_amazing_video_max), 999)
        else String.format(getString(R.string.user_amazing_video), point)
        val color = ContextCompat.getColor(requireContext(), R.color.white)
        val ssb = SpannableStringBuilder(stringBody)
        // The span covers as many leading characters as point has digits (42 gives 2), or 4 when
        // capped.
        ssb.setSpan(RelativeSizeSpan(1.5f), 0, if (point > 999) 4 else point.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)// "x"だけ文字を大きく
        ssb.setSpan(ForegroundColorSpan(color), 0, if (point > 999) 4 else point.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)// "x"だけ文字を白色に
        requireView().findViewById<TextView>(R.id.textView_User_Reward).text = ssb

        initAnimation()
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Set after initAnimation, so it replaces the HOME listener that animationSetup installed,
        // because a view holds one key listener. It reacts on ACTION_UP only, so one press is
        // handled once.
        view.setOnKeyListener { _, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                processOnBack()
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * Every dismissal path (back key, tap, timer, gift finish) reaches here and tells the listener
     * the animation ended.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener.onAnimationShow(true)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun processOnBack() {
        // The animation is stopped before dismissing, so no more frames run against the dialog.
        animationReward.stop()
        dialog?.dismiss()
        // A landscape request is reset to portrait as the dialog closes.
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun initAnimation() {
        // Type 1 picks by point: 5 gives the 1_9 frames (or the gift frames when isGiftPoint), 50
        // gives 10_99 and 250 gives 100; zero and negative values fall into the first branch.
        if (type == 1) {
            when {
                point < 10 -> {
                    if (isGiftPoint) {
                        requireView().findViewById<View>(R.id.imageView_Dialog_Reward).clearAnimation()
                        requireView().findViewById<View>(R.id.imageView_Dialog_Reward).setBackgroundResource(R.drawable.bg_animation_gift_point)
                    } else
                        requireView().findViewById<View>(R.id.imageView_Dialog_Reward).setBackgroundResource(R.drawable.bg_animation_point_1_9)
                }
                point < 100 -> requireView().findViewById<View>(R.id.imageView_Dialog_Reward).setBackgroundResource(R.drawable.bg_animation_point_10_99)
                point >= 100 -> requireView().findViewById<View>(R.id.imageView_Dialog_Reward).setBackgroundResource(R.drawable.bg_animation_point_100)
            }
            animationSetup(false, isGiftPoint)
        } else if (type == 2) {
            // For type 2, the dialog window stops taking focus and the activity hides its status
            // and navigation bars in sticky immersive mode before the full-screen animation.
            dialog?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

            requireView().findViewById<View>(R.id.imageView_Dialog_Reward).setBackgroundResource(R.drawable.bg_animation_ua500)
            animationSetup(true, false)
        }
    }

    private fun animationSetup(isFullScreen: Boolean, isGiftPointPor: Boolean) {
        // Returns without building an animation if the fragment is no longer attached.
        if (!isAdded)
            return
        // The cast needs the background that initAnimation just set to be an animation-list
        // drawable.
        val bgFrameAnimator = requireView().findViewById<View>(R.id.imageView_Dialog_Reward).background as AnimationDrawable
        animationReward = object : CustomAnimationDrawable(bgFrameAnimator, isFullScreen, this@RewardDialog.isGiftPoint, requireContext()) {

            // Returns early when the view is already destroyed. Otherwise it hides the image and
            // drops its background to release the frames before choosing how to close.
            override fun onAnimationFinish() {
                if (view == null)
                    return
                requireView().findViewById<View>(R.id.imageView_Dialog_Reward).visibility = View.GONE
                requireView().findViewById<View>(R.id.imageView_Dialog_Reward).background = null
                requireView().findViewById<View>(R.id.imageView_Dialog_Reward).setBackgroundResource(0)
                requireView().findViewById<View>(R.id.imageView_Dialog_Reward).clearAnimation()
                animationReward.stop()
                // Gift points dismiss right away. Other rewards show the end panel, which
                // dismisses on tap or after 2500 ms with no tap, with focusability restored first.
                if (this@RewardDialog.isGiftPoint) {
                    dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    dialog?.dismiss()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.linear_Animation_End).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.linear_Animation_End).setOnClickListener {
                        dialog?.dismiss()
                    }
                    if (requireView().findViewById<LinearLayout>(R.id.linear_Animation_End).visibility == View.VISIBLE) {
                        Handler().postDelayed({
                            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                            dialog?.dismiss()
                        }, 2500)
                    }
                }
            }

            // Setting callback to the image view lets the drawable's invalidations redraw it.
            // isOneShot keeps it from looping, and the listener hears false as playback begins.
            override fun onAnimationStart() {
                if (firstRun) {
                    requireView().findViewById<View>(R.id.imageView_Dialog_Reward).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.linear_Animation_End).visibility = View.GONE
                }
                callback = requireView().findViewById<View>(R.id.imageView_Dialog_Reward)
                isOneShot = true
                mListener.onAnimationShow(false)
            }
        }
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_HOME) {
                dialog?.dismiss()
                return@setOnKeyListener true
            }
            false
        }
        // The wrapped drawable replaces the plain one as the background before start, so its start
        // and finish hooks run.
        requireView().findViewById<View>(R.id.imageView_Dialog_Reward).background = animationReward
        requireView().findViewById<View>(R.id.imageView_Dialog_Reward).fitsSystemWindows = true
        animationReward.start()
    }
}
