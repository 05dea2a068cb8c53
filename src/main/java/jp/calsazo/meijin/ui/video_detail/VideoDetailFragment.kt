package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.volokh.danylo.hashtaghelper.HashTagHelper
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.VideoDetailRecommendAdapter
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.FeatureDialogFragment
import jp.calsazo.meijin.widget.ShareToSNS

/**
 * Lint flags orientation locked in source, and onCreate sets it.
 */
@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(R.layout.fragment_video_detail),
    FeatureActionCallback,
    IDialogListener,
    VideoDetailView,
    View.OnTouchListener, RewardListener,
    StartVideoDetailListener
{

    private val component by bindComponent()

    private var isSeeking = false

    // Reading these before injection throws UninitializedPropertyAccessException.
    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var mPresenter: VideoDetailPresenter

    @Inject
    lateinit var shareToSNS: ShareToSNS

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    lateinit var animationMarquee: Animation
    lateinit var mTextHashTagHelper: HashTagHelper
    lateinit var topListener: TopListener

    // After dispose(), anything added here is disposed at once.
    val compositeDisposable = CompositeDisposable()

    private var config = 1

    private var currentPos: Long = 0
    private var currentVolume = 0f
    // A no-arg Handler binds to the looper of the thread that builds the fragment.
    private var handlerRotates = Handler()
    private var videoId = ""
    private var url = ""
    private var timeStart = "00:00"
    private var timeEnd = "00:00"
    private val handler = Handler()

    private var mVideoHeight = 0
    private var isLandScape = false
    private var countCheck = 0
    private var isEditVideo = false

    private lateinit var orientationEventListener: OrientationEventListener
    private var isLoadApiFail: Boolean = false

    lateinit var featureDialog: FeatureDialogFragment
    private var isOpenDialogFeature = false
    private var isBackFromFullScreen = false
    private var positionFromFullScreen = 0L
    private var isAnimationRunning = false
    private var isShow = false
    private var isPause = false

    private var isLogin = false
    private var point = 0L
    private var isSendGift = true
    private lateinit var videoDetail: VideoDTO
    private var isCallApi = false
    private var goToFullScreen = false

    private var isWipe = false
    private var isWipeMute = false

    private var isPlayerPause = false
    private var isClickFullScreen: Boolean = false
    private var isCliCkOffFullScreen = false

    private var bandwidthMeter: DefaultBandwidthMeter? = null
    private var videoTrackSelectorFactory: TrackSelection.Factory? = null
    private lateinit var trackSelector: DefaultTrackSelector
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private var mediaSource: MediaSource? = null
    private var concatenatingMediaSource: ConcatenatingMediaSource? = null
    private var progessiveMediaSourceFactory: ProgressiveMediaSource.Factory? = null
    private var isClickNext = false
    private var isClick = false
    private var handleCallApi = Handler()

    private var isDetail = false

    private var secondStart: Long = 0
    private var secondDuration: Long = 0
    private var minuteStart: Long = 0
    private var minuteDuration: Long = 0
    private var hourStart: Long = 0
    private var hourDuration: Long = 0
    private var mLastClickTime: Long = 0
    private var isFullScreen = false
    private var handlerFirstTimeShow: Handler? = Handler()
    private var isFirstLoadVideo = false
    private var isFirstLoad = true

    private var isEnd = false
    private var isFav = false
    private var isMute = false
    private var isNext10s = false
    private var isOwner = false
    private var isVideoEnd = false
    private var like: Long = 0
    private var viewCount: Long = 0
    private var prizes = 0
    private var mAppWidth = 0
    private var mAdapter: VideoDetailRecommendAdapter? = null

    // One Runnable instance is kept because Handler.removeCallbacks matches by reference, so a
    // fresh lambda could never be cancelled.
    private val updateProgressAction = Runnable { updateProgressBar() }
    private var arrBitMap = ArrayList<Bitmap>()
    private var arrRelatedVideo = ArrayList<VideoDTO>()
    private var handleAnimation = Handler()
    private var handleOpenLogin = Handler()

    companion object {
        private const val VIDEO_ID = "VIDEO_ID"
        private const val VIDEO_OPEN_DETAIL = "VIDEO_OPEN_DETAIL"

        // Arguments go in a Bundle because the system recreates fragments through the no-arg
        // constructor and only restores the arguments.
        fun newInstance(videoId: String, isDetail: Boolean): VideoDetailFragment {

            val fragment = VideoDetailFragment()
            val bundle = Bundle()
            bundle.putString(VIDEO_ID, videoId)
            bundle.putBoolean(VIDEO_OPEN_DETAIL, isDetail)
            fragment.arguments = bundle

            return fragment

        }

        // Companion vars are static, so every instance shares them and they survive fragment
        // recreation. A new instance does not reset them, so any reset has to be done by hand.
        var isBack = false
        var currentPosBeforeEdit: Long = 0
        var currentProgress: Long = 0
        var isNeedReload = false
        var isNeedShowAction = false
        var isVideoHasEnd: Boolean = false
        var videoDuration: Int = 0
        var countVideoDetailOpen = 1
        var isOpenFullScreen = false
        var isBackFromAction = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This sets the orientation of the hosting activity, not just this fragment, so it stays
        // in force after the fragment goes away. Sensor portrait still lets the screen flip
        // between portrait and upside-down portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // Flag and mask are the same bit, so hardware acceleration is switched on for the whole
        // hosting window and its other flags stay as they were. Android cannot turn window-level
        // acceleration off again once it is on. A null activity or window skips this silently.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
    }

}
