package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.SimpleExoPlayer
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.event.VideoDetailLoginEvent
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.swipe.SwipeBackLayout
import jp.calsazo.meijin.widget.swipe.tools.Util
import kotlinx.android.synthetic.main.fragment_video_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment sets requestedOrientation to sensor-driven portrait or landscape values, which this
 * lint check flags.
 */
@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback, IDialogListener,
    VideoDetailView, View.OnTouchListener, RewardListener, StartVideoDetailListener {

    @JvmField
    internal var isVideoEnd = false
    private var isEnd = false
    private var isFullScreen = false
    private var isLandScape = false
    private var isBackFromFullScreen = false
    private var isClickFullScreen = false
    private var isCliCkOffFullScreen = false
    private var isClick = false
    /**
     * 1 is set alongside portrait and 2 alongside landscape in this class.
     */
    private var config = 1

    private var videoId = ""
    private lateinit var videoDetail: VideoDTO

    private var mAppWidth: Int = 0

    internal lateinit var orientationEventListener: OrientationEventListener

    internal lateinit var simpleExoPlayer: SimpleExoPlayer
    private var goToFullScreen = false
    private var positionFromFullScreen = 0L
    private var isClickNext = false
    @Inject lateinit var mPresenter: VideoDetailPresenter

    /**
     * Mở màn hình full
     */
    private fun openVideoFullScreen() {
        goToFullScreen = true
        simpleExoPlayer.playWhenReady = false
        isClick = true

        relative_Action.visibility = View.VISIBLE

        // The same action toggles. In landscape it returns to portrait, and otherwise it goes to
        // landscape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The playback position is saved before the orientation request so playback can
            // continue from it after rotating.
            positionFromFullScreen = simpleExoPlayer.currentPosition
            isCliCkOffFullScreen = true
            isClickFullScreen = false
            simpleExoPlayer.playWhenReady = false
            config = 1
            mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            isLandScape = false
            seekBar.visibility = View.VISIBLE
            relative_Action.visibility = View.VISIBLE
            textView_Back.visibility = View.VISIBLE
            linear_SeekBar.visibility = View.VISIBLE
            linear_SeekBarFull.visibility = View.INVISIBLE
            imageView_Prev10s.isSelected = false
            mMainActivity.showSystemUI()
        } else {
            relative_Player.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            relative_Player.layoutParams.height = mAppWidth
            mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isLandScape = true
            isCliCkOffFullScreen = false
            isClickFullScreen = true
            imageView_Prev10s.isSelected = true
            positionFromFullScreen = simpleExoPlayer.currentPosition
            config = 2
            mMainActivity.hideSystemUI()
            simpleExoPlayer.playWhenReady = false
            relative_Action.visibility = View.VISIBLE
            onVisibleLandScape()
        }
    }

    /**
     * Thực hiện lại video
     */
    internal fun replayVideo() {

        LogUtil.i("--6")

        relative_Action.visibility = View.GONE
        imageView_StartPause.visibility = View.VISIBLE
        imageView_Prev10s.visibility = View.VISIBLE
        imageView_Next10s.visibility = View.VISIBLE
        imageView_Replay.visibility = View.GONE
        imageView_Video_Vol.visibility = View.VISIBLE
        // The wipe volume icon is only shown for wipe videos. Otherwise its visibility is left as
        // it was.
        if (videoDetail.is_wipe_video)
            imageView_Vol_Wipe.visibility = View.VISIBLE
        simpleExoPlayer.seekTo(0)
        // Seek bars count whole seconds. For example, a position of 65400 ms shows as 65.
        seekBar.progress = (simpleExoPlayer.currentPosition / 1000).toInt()
        seekBarFull.progress = (simpleExoPlayer.currentPosition / 1000).toInt()
        simpleExoPlayer.playWhenReady = true
        // Clearing the end flags lets the video be replayed and ended again.
        isVideoEnd = false
        isClickNext = false

    }

    /**
     * Thiết lập trạng thái mute
     */
    private fun setMuteExoPlayer() {
        // Muting also pauses playback, so sound stays off even if playback is resumed elsewhere.
        simpleExoPlayer.volume = 0f
        simpleExoPlayer.playWhenReady = false
    }

    /**
     * Thiết lập sự kiện vuốt để quay lại
     * @param isSwipe
     */
    private fun setSwipeListener(isSwipe: Boolean) {
        if (isSwipe) {
            mSwipeBackLayout.setSwipeBackListener(object : SwipeBackLayout.OnSwipeBackListener {
                override fun onViewPositionChanged(
                    mView: View?,
                    swipeBackFraction: Float,
                    swipeBackFactor: Float
                ) {
                    Util.onPanelSlide(swipeBackFraction)
                }

                override fun onViewSwipeFinished(mView: View?, isEnd: Boolean) {
                    if (isEnd) {
                        fragmentManager?.popBackStack()
                        // isNeedReload lives in the companion object, so every instance of this
                        // fragment shares it.
                        isNeedReload = false
                    }
                }
            })
        } else {
            // Passing null removes the listener, so finishing a swipe no longer pops the back
            // stack.
            mSwipeBackLayout.setSwipeBackListener(null)
        }
    }

    override fun onStart() {
        super.onStart()
        // Login events reach onLoginEvent only while this fragment is registered from onStart.
        EventBus.getDefault().register(this)
    }

    /**
     * Sự kiện khi người dùng login xong
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: VideoDetailLoginEvent) {
        LogUtil.log("VideoDetailLoginEvent")
        mPresenter.doGetVideoDetail(videoId)
        frame_Gift.isEnabled = true
        textView_PointGift.visibility = View.VISIBLE
        simpleExoPlayer.playWhenReady = false
        // nếu isFullScreen = true hiển thị dialog landscape
        relative_Action.visibility = View.VISIBLE
        if (isFullScreen) {
            isClick = true
            isClickFullScreen = true
            isCliCkOffFullScreen = false
            mMainActivity.hideSystemUI()
            config = 2
            positionFromFullScreen = simpleExoPlayer.currentPosition
            // The listener exists only if initToggleFullscreen found this fragment in the
            // container.
            if (this::orientationEventListener.isInitialized) {
                orientationEventListener.enable()
            }
            isBackFromFullScreen = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            // Reset so the next login event shows the portrait dialog unless full screen is
            // entered again.
            isFullScreen = false
            showDialogFeature(true)
            frame_Gift.isEnabled = false
        } else { // Ngược lại hiển thị dialog portrait
            positionFromFullScreen = simpleExoPlayer.currentPosition
            isBackFromFullScreen = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            isFullScreen = false
            showDialogFeature(false)
            frame_Gift.isEnabled = false
        }

    }

    /**
     * Init sự kiện xoay màn hình
     */
    private fun initToggleFullscreen() {
        val fragment = fragmentManager?.findFragmentById(R.id.main_activity_container)

        // The listener is built only while this fragment is the one in main_activity_container.
        // Otherwise the property stays uninitialized, which is why every use checks isInitialized.
        if (fragment is VideoDetailFragment) {

            orientationEventListener =
                object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                    override fun onOrientationChanged(orientation: Int) {
                        // OrientationEventListener reports 0..359 degrees, or -1 when the device
                        // lies flat. Readings outside these three bands, such as 50 or -1, change
                        // nothing, so the last requested orientation stays.
                        val portrail = ((orientation in 0..40))
                        val landScape = ((orientation in 80..120))
                        val landMaxScape = ((orientation in 260..300))
                        if (portrail) {
                            // Sensor callbacks can arrive before the player is assigned. Reading
                            // the lateinit property then would throw, so readings are skipped
                            // until it exists.
                            if (this@VideoDetailFragment::simpleExoPlayer.isInitialized) {
                                when {
                                    isClick && isCliCkOffFullScreen -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                        textView_Back.visibility = View.VISIBLE
                                    }
                                    isClick && isClickFullScreen -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                        textView_Back.visibility = View.GONE
                                    }
                                    else -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                        textView_Back.visibility = View.VISIBLE
                                    }
                                }
                                // Cleared after the first portrait reading, so later readings in
                                // this band take the else branch.
                                isCliCkOffFullScreen = false
                            }
                        } else if (landScape) {
                            if (this@VideoDetailFragment::simpleExoPlayer.isInitialized) {
                                when {
                                    isClick && isCliCkOffFullScreen -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                        textView_Back.visibility = View.VISIBLE
                                    }
                                    isClickFullScreen && isClick -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                        textView_Back.visibility = View.GONE
                                    }
                                    else -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                        textView_Back.visibility = View.GONE
                                    }
                                }
                                // Cleared after the first reading in a landscape band, so later
                                // readings take the else branch. Both branches request the same
                                // orientation.
                                isClickFullScreen = false
                            }
                        } else if (landMaxScape) {
                            if (this@VideoDetailFragment::simpleExoPlayer.isInitialized) {

                                when {
                                    isClick && isCliCkOffFullScreen -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                        textView_Back.visibility = View.VISIBLE
                                    }
                                    isClickFullScreen && isClick -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                        textView_Back.visibility = View.GONE
                                    }
                                    else -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                        textView_Back.visibility = View.GONE
                                    }
                                }
                                isClickFullScreen = false
                            }
                        }
                    }
                }
        }
        if (this::orientationEventListener.isInitialized) {
            // Enabling is skipped when the device cannot report orientation, so no callbacks ever
            // arrive.
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable()
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and kept for the life of the process.
         */
        private var isNeedReload = false
    }

}
