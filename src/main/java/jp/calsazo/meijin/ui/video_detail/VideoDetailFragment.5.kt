package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.view.Gravity
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.google.android.exoplayer2.SimpleExoPlayer
import jp.calsazo.meijin.R
import jp.calsazo.meijin.event.DialogSystemDismissEvent
import jp.calsazo.meijin.event.HideUISystemEvent
import jp.calsazo.meijin.event.MyPageReloadEvent
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.FeatureDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment sets screen orientation through requestedOrientation, so the lint check for locked
 * orientation is suppressed.
 */
@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback, IDialogListener, VideoDetailView, View.OnTouchListener,
    RewardListener, StartVideoDetailListener {

    lateinit var featureDialog: FeatureDialogFragment
    private var isClickFullScreen = false
    private var positionFromFullScreen: Long = 0
    private var isCliCkOffFullScreen = false
    private var isBackFromFullScreen = false
    private var isClick = false
    private var isDetail = false
    private var isFirstLoadVideo = false
    private var isLandScape = false
    private var isOpenDialogFeature = false
    private var mAppWidth = 0
    private lateinit var orientationEventListener: OrientationEventListener
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    lateinit var topListener: TopListener
    private val handler = Handler()
    /**
     * Picks the layout branch in onConfigurationChanged when a full-screen tap or back press
     * caused the rotation: 1 applies the portrait layout, 2 the landscape one.
     */
    var config = 1
    private var handlerRotates = Handler()
    private val updateProgressAction = Runnable { updateProgressBar() }

    private fun processOnBack() {
        // A fragment that is not added or not visible ignores back, so only the instance on screen
        // reacts.
        if (!isAdded) return
        if (!isVisible) return
        isBack = true
        isNeedShowAction = false
        // The playback position is saved before any rotation or exit starts.
        positionFromFullScreen = simpleExoPlayer.currentPosition
        // A back press in landscape leaves full screen instead of leaving the screen. The flags
        // send the coming configuration change into the config 1 branch.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isClick = true
            isCliCkOffFullScreen = true
            isClickFullScreen = false
            config = 1
            mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            // In portrait with a landscape request still pending, back only drops that request and
            // returns without leaving the screen.
            if (mMainActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                return
            } else {
                isNeedReload = false
                isBackFromAction = false
                isBackFromFullScreen = false
                // Stops the periodic progress updates before the player is paused and the screen
                // is left.
                handler.removeCallbacks(updateProgressAction)
                simpleExoPlayer.playWhenReady = false
                pausePlayer()

                // When isDetail is set, countVideoDetailOpen back stack entries are cleared at
                // once. Otherwise the count is reset to 1 and a single entry is popped.
                if (isDetail) {
                    mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    if (this::orientationEventListener.isInitialized) {
                        orientationEventListener.disable()
                    }
                    if (this::topListener.isInitialized) {
                        topListener.onBack(true)
                        EventBus.getDefault().post(MyPageReloadEvent())

                    }
                    mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    mMainActivity.clearBackStack(countVideoDetailOpen)
                } else {
                    if (this::topListener.isInitialized) {
                        EventBus.getDefault().post(MyPageReloadEvent())
                        topListener.onBack(true)
                    }
                    countVideoDetailOpen = 1
                    mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    mMainActivity.onBackPressed()
                }
            }
        }
    }

    /**
     * In landscape, the system UI is hidden again whenever this event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideUISystemEvent(event: HideUISystemEvent) {
        if (isLandScape) {
            mMainActivity.hideSystemUI()
        }
    }

    /**
     * Closing a dialog can bring back the system bars, so in landscape they are hidden again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialogSystemDismissEvent(event: DialogSystemDismissEvent) {
        if (isLandScape) {
            mMainActivity.hideSystemUI()
        }
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        // While isFirstLoadVideo is set, the layout is left unchanged and only the superclass
        // handles the change.
        if(!isFirstLoadVideo){
            // A rotation started by a tap or a back press follows config, not
            // newConfig.orientation.
            if (isClickFullScreen || isCliCkOffFullScreen) {
                when (config) {
                    1 -> {
                        val heightPlayer = resources.getDimensionPixelSize(R.dimen.video_detail_height)
                        requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                heightPlayer
                        onVisiblePortrait()
                        isLandScape = false
                        // The play/pause button keeps a 30 dp side margin in portrait and 60 dp in
                        // landscape.
                        lp.setMargins(Utils.dpToPx(30), 0, Utils.dpToPx(30), 0)
                        requireView().findViewById<ImageView>(R.id.imageView_StartPause).layoutParams = lp
                        mMainActivity.showSystemUI()
                    }
                    2 -> {
                        // The landscape layout is applied 100 ms later, so the block rechecks
                        // isAdded and isVisible before it touches the view.
                        handlerRotates.postDelayed({
                            if (isAdded && isVisible) {
                                requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                requireView().findViewById<RelativeLayout>(R.id.relative_Player)
                                    .layoutParams.height = mAppWidth
                                mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

                                isLandScape = true
                                onVisibleLandScape()
                                lp.setMargins(Utils.dpToPx(60), 0, Utils.dpToPx(60), 0)
                                requireView().findViewById<ImageView>(R.id.imageView_StartPause)
                                    .layoutParams = lp
                                mMainActivity.hideSystemUI()
                            }
                        },100)

                    }
                }
            } else {

                if (view == null) return
                if (!isAdded) return
                // Clears the tap flags so the next sensor rotation takes this branch again.
                isClick = false
                isCliCkOffFullScreen = false
                isClickFullScreen = false
                when (newConfig.orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        val heightPlayer = resources.getDimensionPixelSize(R.dimen.video_detail_height)
                        requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                heightPlayer
                        onVisiblePortrait()
                        lp.setMargins(Utils.dpToPx(30), 0, Utils.dpToPx(30), 0)
                        requireView().findViewById<ImageView>(R.id.imageView_StartPause).layoutParams = lp
                        mMainActivity.showSystemUI()
                        isLandScape = false
                        // An open feature dialog is shown again in the mode that matches the new
                        // orientation.
                        if (isOpenDialogFeature == true){
                            showDialogFeature(false)
                        }

                        requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
                        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
                    }
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        // The final player height is mAppWidth, because the second assignment
                        // replaces MATCH_PARENT.
                        requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                ViewGroup.LayoutParams.MATCH_PARENT
                        requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                mAppWidth
                        onVisibleLandScape()
                        isLandScape = true
                        lp.setMargins(Utils.dpToPx(60), 0, Utils.dpToPx(60), 0)
                        requireView().findViewById<ImageView>(R.id.imageView_StartPause).layoutParams = lp
                        if (isOpenDialogFeature == true){
                            showDialogFeature(true)
                        }
                        mMainActivity.hideSystemUI()
                    }
                    else -> {
                    }
                }
            }
        }

        // The superclass is called after the layout work and on every path, including the first
        // load.
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Portrait layout: the detail and recommendation sections and the small seek bar are shown,
     * and the full-screen controls are hidden.
     */
    private fun onVisiblePortrait() {
        if (!isAdded || !isVisible) return
        requireView().findViewById<LinearLayout>(R.id.linear_View).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linear_View_Detail).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linear_Detail).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnRecommendDetail).visibility = View.VISIBLE
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textView_Home).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.textView_Like_Full).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageView_Share_Full).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivLikeFull).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageView_Other_Full).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textView_Back).visibility = View.VISIBLE
        // The selected state marks the controls as portrait (false) or landscape (true).
        // onVisibleLandScape sets it back to true.
        requireView().findViewById<ImageView>(R.id.imageView_StartPause).isSelected = false
        requireView().findViewById<ImageView>(R.id.textView_Max).isSelected = false
        requireView().findViewById<ImageView>(R.id.imageView_Prev10s).isSelected = false
        requireView().findViewById<ImageView>(R.id.imageView_Next10s).isSelected = false
        requireView().findViewById<ImageView>(R.id.imageView_Replay).isSelected = false


    }

    /**
     * Landscape layout: everything except the player and its full-screen controls is hidden.
     */
    private fun onVisibleLandScape() {
        if (!isAdded || !isVisible) return

        requireView().findViewById<LinearLayout>(R.id.linear_View).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.linear_View_Detail).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.linear_Detail).visibility = View.GONE
        requireView().findViewById<View>(R.id.viewLine).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnRecommendDetail).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility =
            View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.imageView_Share_Full).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textView_Home).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textView_Like_Full).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivLikeFull).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageView_Other_Full).visibility = View.VISIBLE
        // In landscape the full seek bar stays hidden during playback and appears only when
        // paused.
        if (simpleExoPlayer.playWhenReady) {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.textView_Back).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imageView_StartPause).isSelected = true
        requireView().findViewById<ImageView>(R.id.textView_Max).isSelected = true
        requireView().findViewById<ImageView>(R.id.imageView_Prev10s).isSelected = true
        requireView().findViewById<ImageView>(R.id.imageView_Next10s).isSelected = true
        requireView().findViewById<ImageView>(R.id.imageView_Replay).isSelected = true


        mMainActivity.hideSystemUI()
    }

    /**
     * These flags live in the companion object, so every instance of this fragment shares them,
     * and their values outlive any single instance.
     */
    companion object {
        private var isBack = false
        private var isBackFromAction = false
        private var isNeedReload = false
        private var isNeedShowAction = false
        private var countVideoDetailOpen = 1
    }
}
