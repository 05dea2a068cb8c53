package jp.calsazo.meijin.ui.video_detail

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.volokh.danylo.hashtaghelper.HashTagHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.DecimalFormat
import java.text.MessageFormat
import java.util.ArrayList
import javax.inject.Inject
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.VideoDetailRecommendAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.DialogSystemDismissEvent
import jp.calsazo.meijin.event.HideUISystemEvent
import jp.calsazo.meijin.event.MyPageReloadEvent
import jp.calsazo.meijin.event.VideoDetailLoginEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.UnCheckAmazingResponse
import jp.calsazo.meijin.models.response.VideoDetailRelatedResponse
import jp.calsazo.meijin.models.response.VideoDetailResponse
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardDialog
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.FeatureDialogFragment
import jp.calsazo.meijin.widget.OnSingleClickListener
import jp.calsazo.meijin.widget.ShareToSNS
import jp.calsazo.meijin.widget.swipe.SwipeBackLayout
import jp.calsazo.meijin.widget.swipe.tools.Util
import kotlinx.android.synthetic.main.fragment_video_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter results arrive through the VideoDetailView callbacks, feature-dialog and dialog
 * actions through the other listener callbacks, and onTouch handles touches on the action overlay.
 * Nearly every handler returns early while isSeeking is true, and most presenter callbacks check
 * isAdded before touching views because responses can arrive after the view is gone.
 */
@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(R.layout.fragment_video_detail),
    FeatureActionCallback,
    IDialogListener,
    VideoDetailView,
    View.OnTouchListener, RewardListener,
    StartVideoDetailListener
{

    // Resolved lazily; init injects the @Inject fields through it, so userCtrl, mPresenter,
    // shareToSNS, faUtils and navigationAggregator can't be used before init runs.
    private val component: FragmentComponent by bindComponent()

    // True between onScrubStart and onScrubStop of either seek bar, so taps on the player
    // controls, back button and dialogs are ignored while a drag is under way and can't compete
    // with the seek that onScrubStop makes.
    var isSeeking = false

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

    val compositeDisposable = CompositeDisposable()

    // Layout target for the next onConfigurationChanged when the rotation came from the
    // full-screen button or a restore: 1 selects the portrait layout and 2 the landscape
    // full-screen layout.
    private var config = 1

    // Last playback position in ms; setupSeekBar rounds it up to the next whole second, and the
    // ±10 s buttons and the seek-bar scrubs overwrite it.
    private var currentPos: Long = 0
    // Volume read at the end of onGetVideoDetail; the volume and wipe buttons put it back when
    // sound is turned on again.
    private var currentVolume = 0f
    // Posts the 100 ms delayed landscape relayout in onConfigurationChanged and the delayed
    // portrait request in onAddFavorite.
    private var handlerRotates = Handler()
    // videoId comes from the arguments in init and identifies the video in every presenter call;
    // url is set from the detail response.
    private var videoId = ""
    private var url = ""
    // Elapsed and total time strings, rebuilt by updateProgressBar as mm:ss, or hh:mm:ss once the
    // duration reaches an hour.
    private var timeStart = "00:00"
    private var timeEnd = "00:00"
    // Runs the updateProgressAction loop; updateProgressBar removes the pending run before posting
    // the next one so only one tick is queued from that path.
    val handler = Handler()

    private var mVideoHeight = 0
    // The fragment's own record of whether the landscape full-screen layout is showing; it selects
    // which seek-bar set the control handlers show and whether the system bars get hidden again.
    private var isLandScape = false
    // Counts setupSeekBar ticks while isNeedShowAction is set; on the third tick the loading state
    // is cleared and the count goes back to 0.
    private var countCheck = 0
    // Set before opening the login or edit screen from the feature dialog; the next
    // onGetVideoDetail sees it, pauses, reopens the feature dialog in the right orientation and
    // clears it.
    private var isEditVideo = false

    // Created only when this fragment is the one in main_activity_container, so every use checks
    // isInitialized first.
    lateinit var orientationEventListener: OrientationEventListener
    // Set by loadAPIFail and by onGetVideoFavoriteSuccess when 50 or more favourites come back; it
    // is handed to FeatureDialogFragment, and while true the back button and key leave the screen
    // even before the IS_FIRST_TIME popup has been shown.
    private var isLoadApiFail: Boolean = false

    // Rebuilt each time it opens; showDialogFeature only reopens it once it has been created by a
    // tap on one of the "other" buttons.
    lateinit var featureDialog: FeatureDialogFragment
    // Set whenever the feature dialog is shown and cleared by onDialogDismiss; a sensor-driven
    // rotation reopens the dialog in the new orientation while it is set.
    private var isOpenDialogFeature = false
    // Marks that the next onGetVideoDetail or player tap comes back from a full-screen or dialog
    // flow and should keep the player paused at positionFromFullScreen instead of restarting.
    private var isBackFromFullScreen = false
    // Position in ms captured when entering or leaving full screen, or before a dialog flow, and
    // sought back to on restore.
    private var positionFromFullScreen = 0L
    // True from a gift post until onAnimationShow(true); while set, openVideoDetail ignores taps,
    // and together with isSendGift false it keeps the player paused on every setupSeekBar tick.
    private var isAnimationRunning = false
    private var isShow = false
    // Remembers in onPause that the user had a ready player paused, so onResume keeps it paused
    // instead of starting playback.
    private var isPause = false

    private var isLogin = false
    // Remaining gift points shown on the gift badge; onPointGiftSuccess takes one off per gift and
    // stores the new value on the user.
    private var point = 0L
    // While false during a running animation, setupSeekBar pauses playback; onAnimationShow(false)
    // shows the animation layer only when it is false.
    private var isSendGift = true
    private lateinit var videoDetail: VideoDTO
    // True once a view-count update has been posted for the current pass, so setupSeekBar posts
    // doVideoViewUpdate at most once until a rewind, replay or new load clears it.
    private var isCallApi = false
    // Set the first time openVideoFullScreen runs; afterwards onGetMyAmazingPointSuccess skips the
    // owner key handler and the unchecked-point request, and onGetUnCheckAmazingSuccess skips the
    // reward dialog.
    private var goToFullScreen = false

    private var isWipe = false
    // Toggled by the wipe button; together with isMute it decides which audio language the track
    // selector prefers and whether the volume is zeroed.
    private var isWipeMute = false

    // True when the user paused by tapping the player or playback reached the end; dialogs that
    // close (first-time popup, gift animation) resume playback only when it is false.
    var isPlayerPause = false
    // The two flags record which way the full-screen button last rotated the screen; the sensor
    // listener keeps that orientation until the device is turned, and onConfigurationChanged uses
    // config instead of the new orientation while either is set.
    private var isClickFullScreen: Boolean = false
    private var isCliCkOffFullScreen = false

    // Player pieces rebuilt by every doOnBeforeSetMovie call; trackSelector is later reused to
    // switch the preferred audio language.
    private var bandwidthMeter: DefaultBandwidthMeter? = null
    private lateinit var videoTrackSelectorFactory: ExoTrackSelection.Factory
    private lateinit var trackSelector: DefaultTrackSelector
    lateinit var simpleExoPlayer: SimpleExoPlayer
    // Source most recently passed to doOnAfterSetMovie.
    private var mediaSource: MediaSource? = null
    private var concatenatingMediaSource: ConcatenatingMediaSource? = null
    private lateinit var progessiveMediaSourceFactory: ProgressiveMediaSource.Factory
    // Set with isCallApi when a forward jump marks the view as counted; cleared at replay, rewind,
    // end and on the finish callback.
    private var isClickNext = false
    private var isClick = false
    // Posts the 250 ms gift-icon swaps after a gift and after its animation ends.
    private var handleCallApi = Handler()

    // From the VIDEO_OPEN_DETAIL argument; processOnBack uses it to pop all stacked detail screens
    // with clearBackStack instead of a single onBackPressed.
    private var isDetail = false

    // Hour, minute and second parts of the current position and of the duration, recomputed on
    // each updateProgressBar tick only to build timeStart and timeEnd.
    private var secondStart: Long = 0
    private var secondDuration: Long = 0
    private var minuteStart: Long = 0
    private var minuteDuration: Long = 0
    private var hourStart: Long = 0
    private var hourDuration: Long = 0
    // Updated only at the end of a gift-button tap; the 250 ms checks in the key listeners and the
    // back handlers compare against it, so they ignore input for 250 ms after a gift tap.
    private var mLastClickTime: Long = 0
    // Set when a login or edit is started from landscape; the restore paths turn the screen back
    // to landscape and reopen the feature dialog when they see it, then clear it.
    private var isFullScreen = false
    // Posts the delayed IS_FIRST_TIME reward popup (1500 or 2000 ms).
    private var handlerFirstTimeShow = Handler()
    private var isFirstLoadVideo = false
    // True until the first updateProgressBar tick finishes, so an ENDED state seen on that first
    // tick does not post the finish update.
    private var isFirstLoad = true

    // Set when the player reports STATE_ENDED; checkVisible then shows only the replay button.
    private var isEnd = false
    private var isFav = false
    private var isMute = false
    // Set by the first forward jump on a long video; the next start/pause tap posts the pending
    // doVideoViewUpdate and clears it.
    private var isNext10s = false
    // Whether the current user uploaded this video; passed to the feature dialog and used to allow
    // playback of a non-public video.
    private var isOwner = false
    // UI end state: true while the replay button replaces the play controls; the next-10s button
    // does nothing while it is set.
    var isVideoEnd = false
    private var like: Long = 0
    private var viewCount: Long = 0
    private var prizes = 0
    // App width in pixels read in init; used as the player height in the landscape layout.
    private var mAppWidth = 0
    private var mAdapter: VideoDetailRecommendAdapter? = null

    // One tick of the progress loop; reposted by updateProgressBar itself.
    val updateProgressAction = Runnable { updateProgressBar() }
    // Preview frames indexed by seek-bar progress in seconds; a scrub to progress 12 shows
    // arrBitMap[12], and a missing index paints the preview black. Cleared on every detail load.
    var arrBitMap = ArrayList<Bitmap>()
    // Related videos handed to the recommendation adapter; refilled on every related-video
    // response.
    private var arrRelatedVideo = ArrayList<VideoDTO>()
    private var handleAnimation = Handler()
    private var handleOpenLogin = Handler()

    // These statics are shared by every VideoDetailFragment instance, including a new one opened
    // from the recommendation list, and they carry restore state across the screens this fragment
    // navigates to.
    companion object {
        private const val VIDEO_ID = "VIDEO_ID"
        private const val VIDEO_OPEN_DETAIL = "VIDEO_OPEN_DETAIL"

        // Builds the fragment with its video id and whether it was opened as a detail screen; init
        // reads both from the arguments.
        fun newInstance(videoId: String, isDetail: Boolean): VideoDetailFragment {

            val fragment = VideoDetailFragment()
            val bundle = Bundle()
            bundle.putString(VIDEO_ID, videoId)
            bundle.putBoolean(VIDEO_OPEN_DETAIL, isDetail)
            fragment.arguments = bundle

            return fragment

        }

        // Set on every back or home path before processOnBack.
        var isBack = false
        // Position in ms saved before leaving for another screen and in every onPause; the
        // isBackFromAction restore uses it.
        var currentPosBeforeEdit: Long = 0
        // Position in ms restored while isNeedReload is set; setupSeekBar keeps it current while
        // the overlay is hidden.
        var currentProgress: Long = 0
        // One-shot request to seek to currentProgress on the next load or progress tick; set when
        // a guest taps the gift button and cleared once applied or when leaving through back,
        // swipe, author or hashtag taps.
        var isNeedReload = false
        // Keeps the next load paused with the action overlay showing at currentProgress;
        // setupSeekBar clears it on its third tick.
        var isNeedShowAction = false
        // Copy of isVideoEnd taken before the guest login; restore paths show the replay button
        // instead of the play controls when it is set.
        var isVideoHasEnd: Boolean = false
        // Duration in whole seconds, used as the seek-bar max when the isNeedShowAction restore
        // runs before the new player knows its duration.
        var videoDuration: Int = 0
        // Number of stacked detail screens; openVideoDetail adds one, and processOnBack passes it
        // to clearBackStack so all of them are popped together. Reset to 1 on plain back and on
        // delete.
        var countVideoDetailOpen = 1
        // Set by onEditVideo in landscape so the isEditVideo restore rebuilds the landscape
        // full-screen layout.
        var isOpenFullScreen = false
        // Marks that the user left for another screen (login, profile, edit, purchase, hashtag);
        // the next onGetVideoDetail restores the paused position from currentPosBeforeEdit and
        // shows the controls.
        var isBackFromAction = false
    }

    // Requests sensor portrait and hardware acceleration before any view exists; onDestroy and
    // onDestroyView clear the acceleration flag and force portrait again.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
    }

    // Order matters: injection comes first because faUtils and mPresenter are used right away, and
    // doOnBeforeSetMovie must create simpleExoPlayer before any handler or the duration check
    // below touches it. Playback itself starts only when onGetVideoDetail sets a source.
    override fun init(view: View) {
        // Fills the @Inject fields; nothing injected can be read before this line.
        component.inject(this)
        faUtils.pushScreen(R.string.UA0100)
        isClickFullScreen = false
        isCliCkOffFullScreen = true
        isClick = true

        /*Default we not allow to rotate the screen from sensor*/
        mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Without arguments videoId stays empty and isDetail false.
        if (arguments != null) {
            val args = arguments
            videoId = args?.getString(VIDEO_ID) ?: ""
            /*We will get this value so that we know when set up we move to detail screen*/
            isDetail = arguments!!.getBoolean(VIDEO_OPEN_DETAIL)

        }

        /*Set movie for player view*/
        val dataSourceFactory = doOnBeforeSetMovie()

        // Stored for setMP4; HLS sources build their own factory in setHLS.
        progessiveMediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
        // Fresh per init; no source is added to it here.
        concatenatingMediaSource = ConcatenatingMediaSource()

        /*Reset the seek bars when the video is not reloaded*/
        if (!isNeedReload) {
            // A reload keeps the seek bars where they were so the restored position shows
            // immediately.
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = 0
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = 0
        }

        /*Call api video detail*/
        mPresenter.doGetVideoDetail(videoId)
        /*Hide the action layout in portrait*/
        val res = resources
        // In portrait the play/pause overlay starts hidden until the user taps the player.
        if (res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.i("--2")
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.GONE
        }

        /*Using for set layout for Icon center screen and gravity to center. */
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // Centers the play/pause icon with 30 dp side margins; onConfigurationChanged applies 60
        // dp in landscape and 30 dp in portrait.
        params.gravity = Gravity.CENTER
        params.setMargins(Utils.dpToPx(30), 0, Utils.dpToPx(30), 0)
        requireView().findViewById<ImageView>(R.id.imageView_StartPause).layoutParams = params

        /*Set click listener*/
        requireView().findViewById<ImageView>(R.id.imageView_StartPause).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Ignore taps while a seek-bar drag is in progress.
                if (this@VideoDetailFragment.isSeeking)
                    return

                onStartPasueClick()
            }
        })

        /*Add click lister for Next 10s Button*/

        requireView().findViewById<ImageView>(R.id.imageView_Next10s).setOnClickListener(object : OnSingleClickListener(500) {
            override fun onSingleClick(v: View) {

                if (this@VideoDetailFragment.isSeeking)
                    return

                /*Not call next 10s when video finish*/
                if (isVideoEnd)
                    return
                // Nothing happens until the player knows a positive duration; an unknown duration
                // is reported as a negative constant.
                if (simpleExoPlayer.duration > 0) {
                    LogUtil.i("================== CHECK ===================")
                    // Pauses and shows the overlay first so the new position is shown paused.
                    simpleExoPlayer.playWhenReady = false
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
                    if (simpleExoPlayer.duration > 10000) {
                        /*Less than 10s left: seek to the end and show only the replay button*/
                        if (simpleExoPlayer.currentPosition + 10000 > simpleExoPlayer.duration) {
                            // The end state is set by hand here because the player is paused and
                            // the STATE_ENDED branch in updateProgressBar posts the finish update
                            // only while playWhenReady is true.
                            simpleExoPlayer.seekTo(simpleExoPlayer.duration)
                            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = (simpleExoPlayer.currentPosition / 1000).toInt()
                            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = (simpleExoPlayer.currentPosition / 1000).toInt()
                            requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.VISIBLE
                            isCallApi = false
                            isClickNext = false
                            isVideoEnd = true

                        } else {
                            // The first forward jump on a long video marks the view as counted so
                            // setupSeekBar won't post it just because the jump crossed 10 s;
                            // onStartPasueClick posts it on the next play tap through isNext10s.
                            if (simpleExoPlayer.duration > 10000 && !isCallApi && !isClickNext) {
                                isNext10s = true
                                isCallApi = true
                                isClickNext = true
                            }
                            // Both bars show whole seconds, so 15 400 ms displays as 15.
                            simpleExoPlayer.seekTo(simpleExoPlayer.currentPosition + 10000)
                            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = (simpleExoPlayer.currentPosition / 1000).toInt()
                            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = (simpleExoPlayer.currentPosition / 1000).toInt()
                        }

                    } else {
                        /*Set seek to end video*/
                        simpleExoPlayer.seekTo(simpleExoPlayer.duration)
                        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = (simpleExoPlayer.currentPosition / 1000).toInt()
                        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = (simpleExoPlayer.currentPosition / 1000).toInt()

                        isNext10s = true
                        isCallApi = true
                        isClickNext = true
                        isVideoEnd = true

                        /*Hide other button, just show replay button*/
                        requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.VISIBLE
                    }

                    // Runs after every branch above.
                    currentPos = simpleExoPlayer.duration
                }
            }
        })

        // Rewinds 10 s; see videoPrev10Second.
        requireView().findViewById<ImageView>(R.id.imageView_Prev10s).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (this@VideoDetailFragment.isSeeking)
                    return
                videoPrev10Second()
            }
        })

        // The button is selected while the landscape layout shows, so a tap while selected is
        // logged as leaving full screen and one while unselected as entering it; both then toggle
        // through openVideoFullScreen.
        requireView().findViewById<ImageView>(R.id.textView_Max).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (this@VideoDetailFragment.isSeeking)
                    return
                // Only the analytics item differs between the two branches.
                if (!requireView().findViewById<ImageView>(R.id.textView_Max).isSelected) {
                    val params = Bundle()
                    params.putString("content_type", getString(R.string.fa_content_video_type))
                    params.putString("item_id", getString(R.string.fa_video_full_screen_tap))
                    faUtils.pushActionEvent(R.string.fa_select_item, params)
                } else {
                    val params = Bundle()
                    params.putString("content_type", getString(R.string.fa_content_video_type))
                    params.putString("item_id", getString(R.string.fa_video_off_full_screen_tap))
                    faUtils.pushActionEvent(R.string.fa_select_item, params)
                }
                openVideoFullScreen()
            }
        })

        /*Add click lister for Home TextView*/
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Leaves the screen, but not before the IS_FIRST_TIME preference has been set false by the
        // first-time reward popup.
        requireView().findViewById<TextView>(R.id.textView_Home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (this@VideoDetailFragment.isSeeking)
                    return
                // IS_FIRST_TIME defaults to true and is written false only after the first-time
                // reward popup is shown, so until then this button does nothing.
                if (preferences.getBoolean("IS_FIRST_TIME", true))
                    return

                // Silence and pause before navigating so audio doesn't continue while the screen
                // changes.
                isBack = true
                setMuteExoPlayer()
                processOnBack()
            }
        })

        /*Add click listener for Player*/
        requireView().findViewById<RelativeLayout>(R.id.relative_Player).setOnClickListener(object : View.OnClickListener {
            // Tapping the video pauses it and shows the overlay; after a return from full screen
            // it only brings back the portrait seek bar. Either way isPlayerPause marks the pause
            // as the user's own.
            override fun onClick(v: View?) {

                /*Add a boolean variable to avoid over click on seek and player view*/
                if (this@VideoDetailFragment.isSeeking)
                    return

                LogUtil.i("============= CHECK 1 ============")
                // The first branch leaves the playback state as it is.
                if (isBackFromFullScreen)
                {
                    requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
                }
                else
                {
                    // Enabling the overlay lets onTouch catch the next tap on it.
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).isEnabled = true
                    simpleExoPlayer.playWhenReady = false

                    /*This for full screen, not display in portrait*/
                    if (isLandScape) {
                        // The landscape seek bar is hidden during playback and shown again when
                        // paused.
                        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
                    }

                }
                isPlayerPause = true
                isShow = false
            }
        })

        /*Replay the video from the start*/
        requireView().findViewById<ImageView>(R.id.imageView_Replay).setOnClickListener(object : OnSingleClickListener(500) {
            // Restarts from 0; the control buttons come back when onFullActionClick or the next
            // progress tick sees the new state.
            override fun onSingleClick(v: View) {
                if (this@VideoDetailFragment.isSeeking)
                    return
                simpleExoPlayer.seekTo(0)
                simpleExoPlayer.playWhenReady = true
                isVideoEnd = false
                isPlayerPause = false
            }
        })

        // A tap on the overlay resumes or restarts playback through onFullActionClick; playing
        // state is then no longer a user pause or an end.
        requireView().findViewById<LinearLayout>(R.id.lnFullAction).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (this@VideoDetailFragment.isSeeking) return
                onFullActionClick()
                isVideoEnd = false
                isPlayerPause = false
            }
        })

        // After a failed load the back button leaves at once, even before the first-time popup has
        // been shown.
        requireView().findViewById<TextView>(R.id.textView_Back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                if (this@VideoDetailFragment.isSeeking)
                    return
                // isLoadApiFail is set by loadAPIFail and by a favourites response of 50 or more
                // videos.
                if(isLoadApiFail) {
                    isBack = true
                    setMuteExoPlayer()
                    processOnBack()
                }
                else
                {
                    if (preferences.getBoolean("IS_FIRST_TIME", true))
                        return

                    isBack = true
                    setMuteExoPlayer()
                    processOnBack()
                }
            }
        })

        /*Add click lister for Back button. We process by key in onKeyListener*/
        view.setFocusableInTouchMode(true)
        // The root view must hold focus for onKey below to receive the hardware back key.
        view.requestFocus()
        // Replaced later by onGetVideoDetail, onGetUnCheckAmazingSuccess,
        // onCheckVideoAmazingSuccess, onGetMyAmazingPointSuccess and onAnimationShow, so the
        // handler in effect depends on which of those ran last.
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                /*Add this block because avoid double/triple click quickly, and make sure always not over 1 request*/
                val SPAM_TIME = 250
                // mLastClickTime is set only by gift taps, so this blocks the back key for 250 ms
                // after a gift tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < SPAM_TIME) {
                    return true
                }

                // After a failed load any key event leaves the screen, whatever its code or
                // action.
                if(isLoadApiFail){
                    isBack  = true
                    setMuteExoPlayer()
                    processOnBack()
                    return true
                }

                // Before the first-time popup has run, every key is consumed and nothing happens.
                if (preferences.getBoolean("IS_FIRST_TIME", true))
                    return true
                /*Button back clicked*/
                if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    /*For case we access seek bar more than 1 times*/
                    if (requireView().findViewById<PreviewSeekBar>(R.id.seekBar) == null)
                        // requireView throws rather than returning null when there is no view, so
                        // these checks only guard a missing seek-bar id in the layout.
                        return true

                    if (requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull) == null)
                        return true

                    // A back press during a scrub is consumed without leaving.
                    if (this@VideoDetailFragment.isSeeking)
                        return true

                    /*Make the boolean variable for back*/
                    if (preferences.getBoolean("IS_FIRST_TIME", true)) {
                        isBack = true
                    }

                    // Only the ACTION_UP of KEYCODE_BACK reaches here; other keys return false and
                    // go on to normal handling.
                    setMuteExoPlayer()
                    processOnBack()
                    return true
                }
                return false
            }
        })
        // Taken once here, in portrait, and later used as the player height in landscape.
        mAppWidth = Utils.getAppWidthByPixel(mMainActivity)

        /*Mutiple click on full screen in a screen video*/
        initToggleFullscreen()
        // onTouch consumes every touch on the overlay and shows the controls on ACTION_DOWN.
        requireView().findViewById<RelativeLayout>(R.id.relative_Action).setOnTouchListener(this)

        /*Using for swipe after click video finish*/

        setSwipeListener(true)

        // Sets the seek-bar maximum in whole seconds when a duration is already known, e.g. 95 500
        // ms gives 95.
        simpleExoPlayer.apply {
            // Skipped while duration is unknown or zero.
            if (duration > 0) {

                /*Set max for seek bar*/
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).max = (simpleExoPlayer.duration / 1000).toInt()
                // videoDuration lets the isNeedShowAction restore set the max before the next
                // player reports its duration.
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).max = (simpleExoPlayer.duration / 1000).toInt()

                videoDuration = (simpleExoPlayer.duration / 1000).toInt()
            }

        }

        // Both flags are statics or fields set before the user left, so the controls are shown
        // straight away on return.
        if (isBackFromAction || isBackFromFullScreen) {

            /*Show main menu in screen*/
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE

        }
    }

    // Acts only while paused: hides the overlay, shows the seek-bar set for the current layout,
    // then either restarts an ended video from 0 (when replay is showing), keeps the end state
    // with replay showing, or simply resumes. Also unlocks the gift button after a return from
    // another screen.
    private fun onFullActionClick() {
        // A tap while already playing changes nothing except the gift button below.
        if (!simpleExoPlayer.playWhenReady) {
            if (!isVideoEnd) {
                LogUtil.i("--9")
            }
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.INVISIBLE
            // In landscape the full-width bar row shows but its bar stays hidden while playback
            // resumes.
            if (isLandScape) {
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.INVISIBLE
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
            }
            // isVideoEnd decides between restarting and staying at the end.
            if (isVideoEnd) {

                // Visible replay means the user tapped to replay: seek to 0, restore the normal
                // controls and play.
                if (requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility == View.VISIBLE) {
                    simpleExoPlayer.seekTo(0)
                    isVideoEnd = true
                    LogUtil.i("--3")
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.VISIBLE
                    // The wipe volume button exists only for wipe videos.
                    if (videoDetail.is_wipe_video) {
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.VISIBLE
                    }
                    updateProgressBar()
                    isClickNext = false
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
                    simpleExoPlayer.playWhenReady = true
                    isVideoEnd = false
                } else {
                    // The end state is kept, with only the replay button showing and the player
                    // paused.
                    isVideoEnd = true
                    LogUtil.i("--4")
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.GONE
                    updateProgressBar()
                    isClickNext = false
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
                    simpleExoPlayer.playWhenReady = false
                }
            } else {
                // Not ended: simply resume playback.
                simpleExoPlayer.playWhenReady = true
            }
            // A resume here clears the user-pause mark so dialogs that close later resume
            // playback.
            isPlayerPause = false
            isShow = true
        }
        // The gift button was left disabled by the return-from-action restore.
        if (isBackFromAction) {
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
        }
    }

    // Toggles play and pause. A view credited by an earlier forward jump is posted first, then the
    // overlay hides, the seek-bar set for the layout shows, and at the end of the video only the
    // replay button is left.
    private fun  onStartPasueClick() {
        // isNext10s is set only by the first forward jump on a video longer than 10 s.
        if (isNext10s) {
            mPresenter.doVideoViewUpdate(videoId)
            isNext10s = false
        }
        LogUtil.i("--5")
        // The overlay hides on every toggle; the branches below bring it back only at the end.
        requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.GONE
        if (isLandScape) {
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
        }
        // Flips the requested state; every later check reads the new value.
        simpleExoPlayer.playWhenReady = !simpleExoPlayer.playWhenReady
        if (isLandScape) {
            if (simpleExoPlayer.playWhenReady) {
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.INVISIBLE
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.INVISIBLE
            }
        }
        // Paused: both seek bars show so the user can scrub.
        if (!simpleExoPlayer.playWhenReady) {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
        }

        // At the end the toggle just leaves the replay-only controls.
        if (isVideoEnd) {
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.GONE
        } else {
            // A position at or past the duration is treated as the end even if isVideoEnd wasn't
            // set.
            if (simpleExoPlayer.duration > 0) {
                if (simpleExoPlayer.currentPosition >= simpleExoPlayer.duration) {
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.GONE
                }
            }
        }

        // Runs on every toggle, also when it just paused, so a later dialog close can resume
        // playback.
        isPlayerPause = false
    }

    // Rewinds 10 s and leaves the player paused with the overlay showing. Example: at 7 s, 7 000 <
    // 10 000 so it seeks to 0 and both bars show 0; at 25 s it seeks to 15 000 and both bars show
    // 15. Clearing isCallApi lets setupSeekBar post a new view-count update once playback passes
    // 10 s again.
    private fun videoPrev10Second() {
        // Pauses first so the jump is shown paused.
        simpleExoPlayer.playWhenReady = false
        requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
        isNext10s = false
        isCallApi = false
        isClickNext = false
        isVideoEnd = false
        // The jump size in ms; positions below it go to 0 instead of going negative.
        val deltaMs: Long = 10000
        if (simpleExoPlayer.currentPosition < deltaMs) {
            isCallApi = false
            simpleExoPlayer.seekTo(0)
            currentPos = simpleExoPlayer.duration
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = 0
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = 0
        } else {
            // A landing point below 10 s leaves isCallApi false.
            if ((simpleExoPlayer.currentPosition - deltaMs) < deltaMs) {
                isCallApi = false
            }

            // seekBar.progress below reads the player position in whole seconds.
            simpleExoPlayer.seekTo(simpleExoPlayer.currentPosition - deltaMs)
            // Seek bars count in whole seconds
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = (simpleExoPlayer.currentPosition/1000).toInt()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = (simpleExoPlayer.currentPosition/1000).toInt()
            currentPos = simpleExoPlayer.duration
        }
    }

    /**
     * Mở màn hình full
     */
    private fun openVideoFullScreen() {
        // Toggles the full-screen state. From landscape it requests sensor portrait with config 1;
        // from portrait it sets the player height, requests sensor landscape with config 2 and
        // switches the views. The relayout for the new size happens in onConfigurationChanged once
        // the system rotates, and the two click flags keep the sensor listener from turning it
        // straight back.
        goToFullScreen = true
        simpleExoPlayer.playWhenReady = false
        isClick = true

        relative_Action.visibility = View.VISIBLE

        // The current configuration, not isLandScape, decides the direction of the toggle.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            positionFromFullScreen = simpleExoPlayer.currentPosition
            isCliCkOffFullScreen = true
            isClickFullScreen = false
            simpleExoPlayer.playWhenReady = false
            config = 1
            // Sensor portrait lets the device settle on either portrait direction.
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
            // The second assignment wins, so the player height ends up as mAppWidth pixels.
            relative_Player.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            relative_Player.layoutParams.height = mAppWidth
            // Tilting the device between the two landscape directions is still followed.
            mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isLandScape = true
            isCliCkOffFullScreen = false
            isClickFullScreen = true
            imageView_Prev10s.isSelected = true
            positionFromFullScreen = simpleExoPlayer.currentPosition
            // config 2 tells onConfigurationChanged to apply the landscape layout after the
            // rotation.
            config = 2
            mMainActivity.hideSystemUI()
            simpleExoPlayer.playWhenReady = false
            relative_Action.visibility = View.VISIBLE
            // Applies the landscape views now instead of waiting for the configuration change.
            onVisibleLandScape()
        }
    }

    /**
     * Thực hiện lại video
     */
    internal fun replayVideo() {

        // Restores the play controls, seeks to 0 and plays; it clears the end flags so the
        // next-10s button and the counting logic work again.
        LogUtil.i("--6")

        relative_Action.visibility = View.GONE
        imageView_StartPause.visibility = View.VISIBLE
        imageView_Prev10s.visibility = View.VISIBLE
        imageView_Next10s.visibility = View.VISIBLE
        imageView_Replay.visibility = View.GONE
        imageView_Video_Vol.visibility = View.VISIBLE
        // videoDetail is lateinit and is set in onGetVideoDetail, so this must not run before the
        // detail has loaded.
        if (videoDetail.is_wipe_video)
            imageView_Vol_Wipe.visibility = View.VISIBLE
        // Both bars then show the position in whole seconds.
        simpleExoPlayer.seekTo(0)
        seekBar.progress = (simpleExoPlayer.currentPosition / 1000).toInt()
        seekBarFull.progress = (simpleExoPlayer.currentPosition / 1000).toInt()
        simpleExoPlayer.playWhenReady = true
        isVideoEnd = false
        isClickNext = false

    }

    /**
     * Thiết lập trạng thái mute
     */
    private fun setMuteExoPlayer() {
        // Used before navigating away; the volume is not restored here, onGetVideoDetail sets it
        // again on the next load.
        simpleExoPlayer.volume = 0f
        simpleExoPlayer.playWhenReady = false
    }

    /**
     * Thiết lập sự kiện vuốt để quay lại
     * @param isSwipe
     */
    private fun setSwipeListener(isSwipe: Boolean) {
        // Passing false removes the listener. When a swipe ends past the threshold the back stack
        // is popped and the pending reload is dropped; during the drag the slide fraction goes to
        // Util.onPanelSlide.
        if (isSwipe) {
            mSwipeBackLayout.setSwipeBackListener(object : SwipeBackLayout.OnSwipeBackListener {
                override fun onViewPositionChanged(
                    mView: View?,
                    swipeBackFraction: Float,
                    swipeBackFactor: Float
                ) {
                    // Called on every drag movement with the current fraction.
                    Util.onPanelSlide(swipeBackFraction)
                }

                override fun onViewSwipeFinished(mView: View?, isEnd: Boolean) {
                    // isEnd is true only when the swipe completed; a cancelled swipe does nothing.
                    if (isEnd) {
                        fragmentManager?.popBackStack()
                        isNeedReload = false
                    }
                }
            })
        } else {
            mSwipeBackLayout.setSwipeBackListener(null)
        }
    }

    // Registered here and unregistered in onStop, so the @Subscribe handlers only run while the
    // fragment is started.
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Sự kiện khi người dùng login xong
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: VideoDetailLoginEvent) {
        // Runs on the main thread after a login. The detail is fetched again because ownership and
        // points may have changed, then the player stays paused and the feature dialog reopens in
        // the orientation the user came from, with the gift button disabled until the dialog
        // closes.
        LogUtil.log("VideoDetailLoginEvent")
        // The new response goes through the restore paths in onGetVideoDetail.
        mPresenter.doGetVideoDetail(videoId)
        frame_Gift.isEnabled = true
        textView_PointGift.visibility = View.VISIBLE
        simpleExoPlayer.playWhenReady = false
        // nếu isFullScreen = true hiển thị dialog landscape
        relative_Action.visibility = View.VISIBLE
        // isFullScreen means the login started from landscape, so the full-screen flags, config 2
        // and sensor landscape are restored before the landscape dialog opens.
        if (isFullScreen) {
            isClick = true
            isClickFullScreen = true
            isCliCkOffFullScreen = false
            mMainActivity.hideSystemUI()
            config = 2
            positionFromFullScreen = simpleExoPlayer.currentPosition
            // The listener may not exist when this fragment isn't the one in the container.
            if (this::orientationEventListener.isInitialized) {
                orientationEventListener.enable()
            }
            isBackFromFullScreen = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isFullScreen = false
            showDialogFeature(true)
            frame_Gift.isEnabled = false
        } else { // Ngược lại hiển thị dialog portrait
            // The portrait path keeps the current position for the same restore.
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
        // The sensor listener is created only when this fragment is the current one in
        // main_activity_container.
        val fragment = fragmentManager?.findFragmentById(R.id.main_activity_container)

        // The detail screen only.
        if (fragment is VideoDetailFragment) {

            // Maps the device angle to a requested orientation: 0–40 degrees counts as upright,
            // 80–120 as one landscape side (reverse landscape) and 260–300 as the other
            // (landscape); other angles change nothing. A flag set by the full-screen button holds
            // its orientation until the device is turned the matching way. Example: after a tap on
            // full screen while upright, readings near 10 keep landscape; once a reading near 90
            // arrives, reverse landscape is requested and isClickFullScreen is cleared, so the
            // next upright reading returns to portrait.
            orientationEventListener =
                object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                    override fun onOrientationChanged(orientation: Int) {
                        // Angles between the ranges fall through so small wobbles don't rotate the
                        // screen.
                        val portrail = ((orientation in 0..40))
                        val landScape = ((orientation in 80..120))
                        val landMaxScape = ((orientation in 260..300))
                        // Upright: portrait unless the user just asked for full screen.
                        if (portrail) {
                            if (this@VideoDetailFragment::simpleExoPlayer.isInitialized) {
                                when {
                                    // A full-screen exit asked for portrait; keep it and show the
                                    // back button.
                                    isClick && isCliCkOffFullScreen -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                        textView_Back.visibility = View.VISIBLE
                                    }
                                    // A full-screen entry asked for landscape; keep it although
                                    // the device is upright.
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
                                // Clearing only the exit flag here means later upright readings
                                // follow the sensor.
                                isCliCkOffFullScreen = false
                            }
                        } else if (landScape) {
                            // Checked because the player is lateinit.
                            if (this@VideoDetailFragment::simpleExoPlayer.isInitialized) {
                                when {
                                    // Still honouring a full-screen exit: stay in portrait.
                                    isClick && isCliCkOffFullScreen -> {
                                        mMainActivity.requestedOrientation =
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                                        textView_Back.visibility = View.VISIBLE
                                    }
                                    // Both remaining cases pick reverse landscape and hide the
                                    // back button.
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
                                // Turning the device clears the entry flag, so the next upright
                                // reading returns to portrait.
                                isClickFullScreen = false
                            }
                        } else if (landMaxScape) {
                            // Same decision for the other landscape side, which maps to plain
                            // landscape.
                            if (this@VideoDetailFragment::simpleExoPlayer.isInitialized) {

                                when {
                                    // A pending exit keeps portrait here too.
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
                                // Clears the entry flag as on the other side.
                                isClickFullScreen = false
                            }
                        }
                    }
                }
        }
        // Enabled only when the device can report its orientation.
        if (this::orientationEventListener.isInitialized) {
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable()
            }
        }
    }

    // Back handling in stages: if the fragment isn't added and visible nothing happens; in
    // landscape the first press only returns to portrait; if sensor landscape is still requested
    // it only asks for portrait; otherwise the restore flags are dropped, the progress loop stops,
    // the player pauses and the screen is left.
    private fun processOnBack() {
        // Late callbacks after detach must not navigate.
        if (!isAdded) return
        if (!isVisible) return
        isBack = true
        isNeedShowAction = false
        positionFromFullScreen = simpleExoPlayer.currentPosition
        // The first press from full screen only rotates back to portrait, with config 1 so
        // onConfigurationChanged applies the portrait layout.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isClick = true
            isCliCkOffFullScreen = true
            isClickFullScreen = false
            config = 1
            mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            // Covers a landscape request that has not yet rotated the configuration.
            if (mMainActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                return
            } else {
                // Clears the restore requests so the screen underneath does not inherit them.
                isNeedReload = false
                isBackFromAction = false
                isBackFromFullScreen = false
                // Stops the progress loop before leaving.
                handler.removeCallbacks(updateProgressAction)
                simpleExoPlayer.playWhenReady = false
                pausePlayer()

                // Opened as a detail screen: all stacked detail screens are removed together by
                // count.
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
                    // Pops countVideoDetailOpen detail screens at once; e.g. after two taps on
                    // related videos the count is 3.
                    mMainActivity.clearBackStack(countVideoDetailOpen)
                } else {
                    if (this::topListener.isInitialized) {
                        EventBus.getDefault().post(MyPageReloadEvent())
                        topListener.onBack(true)
                    }
                    // A plain back leaves one screen and resets the stack count.
                    countVideoDetailOpen = 1
                    mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    mMainActivity.onBackPressed()
                }
            }
        }
    }

    // Runs on the main thread; some other UI has brought the system bars back, so they are hidden
    // again while the landscape layout shows.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideUISystemEvent(event: HideUISystemEvent) {
        // In portrait the bars stay as they are.
        if (isLandScape) {
            mMainActivity.hideSystemUI()
        }
    }

    // Same as above after a system dialog closes.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialogSystemDismissEvent(event: DialogSystemDismissEvent) {
        if (isLandScape) {
            mMainActivity.hideSystemUI()
        }
    }

    // Re-lays out the player after a rotation. A rotation asked for by the full-screen button or a
    // restore (either click flag set) follows config; any other rotation follows
    // newConfig.orientation, clears the click flags and reopens an open feature dialog in the new
    // orientation. super is called last.
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Fresh layout params for the start/pause icon: 30 dp margins in portrait, 60 dp in
        // landscape.
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        // While isFirstLoadVideo is set the layout is left alone.
        if(!isFirstLoadVideo){
            // A button-driven rotation: config, not the new orientation, picks the layout.
            if (isClickFullScreen || isCliCkOffFullScreen) {
                // Values other than 1 and 2 leave the layout as it is.
                when (config) {
                    1 -> {
                        // Portrait player height from dimens, then the portrait views and system
                        // bars.
                        val heightPlayer = resources.getDimensionPixelSize(R.dimen.video_detail_height)
                        requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                heightPlayer
                        onVisiblePortrait()
                        isLandScape = false
                        lp.setMargins(Utils.dpToPx(30), 0, Utils.dpToPx(30), 0)
                        requireView().findViewById<ImageView>(R.id.imageView_StartPause).layoutParams = lp
                        mMainActivity.showSystemUI()
                    }
                    // Landscape is applied after 100 ms, and only if the fragment is still added
                    // and visible when it runs.
                    2 -> {
                        // Posted on handlerRotates; onDestroy and onDestroyView try to clear that
                        // handler.
                        handlerRotates.postDelayed({
                            // The view may be gone by the time the delayed run happens.
                            if (isAdded && isVisible) {
                                requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                requireView().findViewById<RelativeLayout>(R.id.relative_Player)
                                    .layoutParams.height = mAppWidth
                                // Requested again so the sensor can still switch between the two
                                // landscape sides.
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

                // A rotation delivered without a view or while detached is ignored.
                if (view == null) return
                if (!isAdded) return
                // A sensor rotation ends any button-driven state.
                isClick = false
                isCliCkOffFullScreen = false
                isClickFullScreen = false
                // ORIENTATION_UNDEFINED and other values change nothing.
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
                        // An open feature dialog is rebuilt for the portrait layout.
                        if (isOpenDialogFeature == true){
                            showDialogFeature(false)
                        }

                        requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
                        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
                    }
                    // Landscape from the sensor: the player height becomes mAppWidth, the
                    // landscape views show and the bars are hidden.
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                ViewGroup.LayoutParams.MATCH_PARENT
                        requireView().findViewById<RelativeLayout>(R.id.relative_Player).layoutParams.height =
                                mAppWidth
                        onVisibleLandScape()
                        isLandScape = true
                        lp.setMargins(Utils.dpToPx(60), 0, Utils.dpToPx(60), 0)
                        requireView().findViewById<ImageView>(R.id.imageView_StartPause).layoutParams = lp
                        // An open feature dialog is rebuilt for the landscape layout.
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

        // Runs after the layout work in every path, including the delayed landscape case where the
        // layout change comes 100 ms later.
        super.onConfigurationChanged(newConfig)
    }

    // Shows the detail panels, the portrait seek bar, home and back, hides the landscape-only
    // buttons, and clears the selected state on the controls; onVisibleLandScape sets that state,
    // so selection marks the full-screen styling. Does nothing when the fragment isn't added or
    // visible.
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
        // textView_Max being unselected is also what its click handler reads as "not in full
        // screen".
        requireView().findViewById<ImageView>(R.id.imageView_StartPause).isSelected = false
        requireView().findViewById<ImageView>(R.id.textView_Max).isSelected = false
        requireView().findViewById<ImageView>(R.id.imageView_Prev10s).isSelected = false
        requireView().findViewById<ImageView>(R.id.imageView_Next10s).isSelected = false
        requireView().findViewById<ImageView>(R.id.imageView_Replay).isSelected = false


    }

    // Hides the detail panels, shows the landscape bar row and landscape-only buttons, hides home
    // and back, marks the controls selected and hides the system bars. Does nothing when the
    // fragment isn't added or visible.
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
        // The landscape seek bar is shown only while paused so it doesn't cover the video during
        // playback.
        if (simpleExoPlayer.playWhenReady) {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.textView_Back).visibility = View.GONE
        // The controls are marked selected here and cleared in onVisiblePortrait.
        requireView().findViewById<ImageView>(R.id.imageView_StartPause).isSelected = true
        requireView().findViewById<ImageView>(R.id.textView_Max).isSelected = true
        requireView().findViewById<ImageView>(R.id.imageView_Prev10s).isSelected = true
        requireView().findViewById<ImageView>(R.id.imageView_Next10s).isSelected = true
        requireView().findViewById<ImageView>(R.id.imageView_Replay).isSelected = true


        mMainActivity.hideSystemUI()
    }

    // Saves whether the user had paused a ready player, stops the sensor listener, saves the
    // position to currentPosBeforeEdit, pauses and stops the progress loop.
    override fun onPause() {
        super.onPause()
        // Only a user pause on a ready player counts; buffering or idle states don't set isPause.
        if (!simpleExoPlayer.playWhenReady) {
            if (simpleExoPlayer.playbackState == Player.STATE_READY) {
                isPause = true
            }
        }
        if (::orientationEventListener.isInitialized) {
            this.orientationEventListener.disable()
        }
        // Saved on every pause so the restore paths can use it after navigation.
        currentPosBeforeEdit = simpleExoPlayer.currentPosition
        simpleExoPlayer.playWhenReady = false
        // Stops the progress loop; onPlayerStateChanged starts it again.
        handler.removeCallbacks(updateProgressAction)
        handlerFirstTimeShow.removeCallbacks(null)
        handleAnimation.removeCallbacks(null)
        handleCallApi.removeCallbacks(null)
        handleOpenLogin.removeCallbacks(null)
    }

    // Resumes playback unless onPause saw a user pause, re-enables the sensor listener and hides
    // the bars again in landscape.
    override fun onResume() {
        // isPause is consumed here, so only the next resume stays paused.
        if (isPause) {
            simpleExoPlayer.playWhenReady = false
            isPause = false
        } else {
            simpleExoPlayer.playWhenReady = true
        }
        // Disabled in onPause and onStop; re-enabled only where supported.
        if (::orientationEventListener.isInitialized) {
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable()
            }
        }
        // Returning to a landscape layout brings the system bars back unless hidden again.
        if (isLandScape) {
            mMainActivity.hideSystemUI()
        }
        super.onResume()
    }

    // Disposes the frame-grab work, releases the player, tells topListener and the reload
    // subscribers that the screen is closing, drops hardware acceleration, dismisses the feature
    // dialog and clears pending handler work.
    override fun onDestroy() {
        // Disposes the frame-grab subscriptions added by getVideoFrameBitMap.
        compositeDisposable.dispose()

        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
        // Leaves the activity in plain portrait for the next screen.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Released only if init built one.
        if (::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.release()
        }
        retainInstance = true
        // Set only through setIsRefreshListener.
        if (::topListener.isInitialized) {
            topListener.onBack(true)
            EventBus.getDefault().post(
                MyPageReloadEvent()
            )
        }
        // Undoes the flag set in onCreate.
        activity?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        super.onDestroy()
        // pausePlayer swallows the IllegalStateException a released player may throw.
        pausePlayer()
        // Dismissed only if it was ever created.
        if (::featureDialog.isInitialized) {
            featureDialog.dismiss()
        }
        handler.removeCallbacks(updateProgressAction)
        handlerRotates.removeCallbacks(null)
        handlerFirstTimeShow.removeCallbacksAndMessages(null)
        handleAnimation.removeCallbacks(null)
        handleCallApi.removeCallbacks(null)
        handleOpenLogin.removeCallbacks(null)
        if (::animationMarquee.isInitialized) {
            animationMarquee.cancel()
        }
    }

    // Runs the same teardown when the view goes away: releases the player, stops the sensor
    // listener, notifies topListener and the reload subscribers, forces portrait, drops hardware
    // acceleration, dismisses the feature dialog and clears the delayed handlers.
    override fun onDestroyView() {
        // The player is tied to this view's player_View, so it goes with the view; init builds a
        // new one.
        if (::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.release()
        }
        retainInstance = true
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
        // topListener is notified from both teardown methods when set.
        if (::topListener.isInitialized) {
            topListener.onBack(true)
            EventBus.getDefault().post(
                MyPageReloadEvent()
            )
        }
        // Same orientation reset as onDestroy.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        if (::featureDialog.isInitialized) {
            featureDialog.dismiss()
        }
        // The handler cleanup below runs after super so no delayed work touches the removed view.
        super.onDestroyView()
        handlerRotates.removeCallbacks(null)
        handlerFirstTimeShow.removeCallbacksAndMessages(null)
        handleAnimation.removeCallbacksAndMessages(null)
        handleCallApi.removeCallbacksAndMessages(null)
        handleOpenLogin.removeCallbacksAndMessages(null)
        if (::animationMarquee.isInitialized) {
            animationMarquee.cancel()
        }
    }

    // Stops the sensor listener, forces portrait and unregisters from EventBus, matching the
    // register in onStart.
    override fun onStop() {
        super.onStop()
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Subscribers no longer receive events after this.
        EventBus.getDefault().unregister(this)
    }

    // Builds a new player for player_View and returns the data-source factory for the media
    // sources. The track selector is adaptive and starts with "en" as the preferred audio
    // language; the volume and wipe buttons later switch that preference to change the audio
    // track. Needs a view, since it reads player_View through view!!.
    private fun doOnBeforeSetMovie(): DataSource.Factory {
        // hide ui
        if (view != null) {
            // The overlay is hidden while the new movie is set up.
            LogUtil.i("--10")
            view!!.findViewById<RelativeLayout>(R.id.relative_Action).visibility =
                View.INVISIBLE
        }

        // The same meter is passed to the data-source factory below.
        bandwidthMeter = DefaultBandwidthMeter()
        // Adaptive selection lets the player switch between video renditions.
        videoTrackSelectorFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(requireContext(), videoTrackSelectorFactory)
        // "en" is the default audio preference; the button handlers in onGetVideoDetail switch it
        // to "fr" or "vi".
        trackSelector.parameters =
            trackSelector.buildUponParameters().setPreferredAudioLanguage("en")
                .build()
        // Overwrites the lateinit field; setHLS releases the previous instance before calling
        // here.
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).setTrackSelector(trackSelector).build()
        // The stock controller is hidden; this fragment draws its own controls.
        view!!.findViewById<PlayerView>(R.id.player_View).hideController()
        view!!.findViewById<PlayerView>(R.id.player_View).player = simpleExoPlayer
        // User agent built from the app name for HTTP requests.
        val userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(
            requireContext(), getString(R.string.app_name)
        )
        // Returned to setMP4's factory via init and to the HLS factory in setHLS.
        return DefaultDataSourceFactory(requireContext(), userAgent, bandwidthMeter)
    }

    // Sets the listener told on back, delete and teardown; until set, those calls are skipped.
    fun setIsRefreshListener(listener: TopListener) {
        this.topListener = listener
    }

    // Attaches a state listener to the current player, prepares the source and starts playback.
    // The listener shows the loading spinner only while the player wants to play, is buffering and
    // is loading, and starts the progress loop on each state change.
    private fun doOnAfterSetMovie(mediaSource: MediaSource) {
        LogUtil.d("doOnAfterSetMovie")
        // Added to whichever player simpleExoPlayer holds at this moment.
        simpleExoPlayer.addListener(object : Player.EventListener {
            override fun onLoadingChanged(isLoading: Boolean) {
                LogUtil.d("Player.EventListener.onLoadingChanged")
            }

            // Returns early while the player is loading in a state other than buffering unless the
            // spinner is showing, so the spinner is only shown or hidden around buffering.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // findViewById returns null when the layout has no such id; the checks stop the
                // handler in that case.
                if (view!!.findViewById<PreviewSeekBar>(R.id.seekBar) == null) {
                    return
                }

                if (view!!.findViewById<PreviewSeekBar>(R.id.seekBarFull) == null) {
                    return
                }

                // State changes while the player is still loading are ignored, except while it is
                // buffering or the loading spinner is showing, so the spinner can be shown and
                // hidden.
                if (simpleExoPlayer.isLoading && playbackState != Player.STATE_BUFFERING &&
                    view!!.findViewById<ProgressBar>(R.id.progress_Loading)?.visibility != View.VISIBLE
                ) {
                    // A loading update outside buffering with no spinner showing changes nothing.
                    return
                }
                LogUtil.d("Player.EventListener.onPlayerStateChanged: $playWhenReady - $playbackState")
                // The spinner shows only when all three hold: the player wants to play, is
                // buffering and is loading.
                if (view!!.findViewById<ProgressBar>(R.id.progress_Loading) != null) {
                    // E.g. after a seek while playing: BUFFERING and loading show it; READY hides
                    // it.
                    if (playWhenReady && playbackState == Player.STATE_BUFFERING && simpleExoPlayer.isLoading) {
                        view!!.findViewById<ProgressBar>(R.id.progress_Loading).visibility =
                            View.VISIBLE
                    } else {
                        view!!.findViewById<ProgressBar>(R.id.progress_Loading).visibility =
                            View.GONE
                    }
                }
                // Every state change restarts the progress loop, so a stopped loop resumes when
                // playback starts again.
                updateProgressBar()
            }

            override fun onPositionDiscontinuity(reason: Int) {
                LogUtil.d("Player.TigEventListener::onPositionDiscontinuity")
            }

            override fun onSeekProcessed() {
                LogUtil.d("Player.TigEventListener::onSeekProcessed")
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                LogUtil.d("Player.TigEventListener::onRepeatModeChanged")
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                LogUtil.d("Player.TigEventListener::onShuffleModeEnabledChanged")
            }
        })
        // Kept on the field.
        this.mediaSource = mediaSource
        // Prepares the source; with playWhenReady true below, playback begins once it is ready.
        simpleExoPlayer.prepare(mediaSource)
        view!!.findViewById<PlayerView>(R.id.player_View).requestFocus()
        // Taps go to this fragment's handlers instead of the player controller.
        view!!.findViewById<PlayerView>(R.id.player_View).useController = false
        // Starts playback once prepared; onGetVideoDetail's restore paths may pause it right
        // after.
        simpleExoPlayer.playWhenReady = true
    }

    // Replaces the player and plays an HLS playlist from uri.
    private fun setHLS(uri: String) {
        // This clears and releases the current player before doOnBeforeSetMovie replaces it, so a
        // player must already exist or the lateinit access throws.
        simpleExoPlayer.clearVideoSurface()
        // The old player is released before a new one is built by doOnBeforeSetMovie.
        simpleExoPlayer.release()
        // Delivers the source event callbacks on this thread's looper.
        val handler = Handler()
        // The returned factory feeds the HLS factory.
        val mediaDataSourceFactory = doOnBeforeSetMovie()
        if (view != null) {
            LogUtil.i("--11")
            view!!.findViewById<RelativeLayout>(R.id.relative_Action).visibility =
                View.INVISIBLE
        }

        // Chunkless preparation lets the player prepare from playlist information alone when it is
        // enough, without first downloading media segments.
        val mediaSource =
            HlsMediaSource.Factory(mediaDataSourceFactory).setAllowChunklessPreparation(true)
                .createMediaSource(
                    Uri.parse(uri)
                )
        // The listener has no overrides, so every event keeps the interface's default handling.
        mediaSource.addEventListener(handler, object : MediaSourceEventListener {})
        doOnAfterSetMovie(mediaSource)
    }

    // Plays a progressive file (any URL not ending in .m3u8) on the existing player, without
    // releasing it, using the factory created in init.
    private fun setMP4(uri: String) {
        LogUtil.d("load mp4")
        // Delivers the source event callbacks on this thread's looper.
        val handler = Handler()
        if (view != null) {
            LogUtil.i("--12")
            view!!.findViewById<RelativeLayout>(R.id.relative_Action).visibility =
                View.INVISIBLE
        }
        // URL parsed and wrapped as a progressive source.
        val mediaSource = progessiveMediaSourceFactory.createMediaSource(Uri.parse(uri))
        mediaSource.addEventListener(handler, object : MediaSourceEventListener {})
        doOnAfterSetMovie(mediaSource)
    }

    // Pauses without failing if the player has already been released; the caught
    // IllegalStateException is ignored.
    private fun pausePlayer() {
        // Called from teardown, where the player may already be released.
        try {
            simpleExoPlayer.playWhenReady = false
        } catch (e: IllegalStateException) {
        }
    }

    // One tick of the progress loop: applies a pending reload position, updates the seek bars,
    // handles the end of playback, re-attaches the seek-bar listeners, rebuilds the time strings
    // and reposts itself every 500 ms while the player is neither idle nor ended, or while the end
    // state is showing.
    private fun updateProgressBar() {
        // The tick stops when the fragment is neither added nor visible, or the layout lacks a
        // seek bar or the overlay.
        if ((!isAdded && !isVisible) || requireView().findViewById<PreviewSeekBar>(R.id.seekBar) == null || requireView().findViewById<PreviewSeekBar>(
                R.id.seekBarFull
            ) == null || requireView().findViewById<RelativeLayout>(
                R.id.relative_Action
            ) == null
        ) {
            return
        }

        // Local copy; set to 0 below when the player reports an unknown (negative) duration.
        var duration = simpleExoPlayer.duration

        // One-shot restore of currentProgress; e.g. 42 300 ms seeks there and sets both bars to
        // 42, then the flag is cleared.
        if (isNeedReload) {
            simpleExoPlayer.seekTo(currentProgress)
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress =
                (currentProgress / 1000).toInt()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress =
                (currentProgress / 1000).toInt()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).max =
                (simpleExoPlayer.duration / 1000).toInt()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).max =
                (simpleExoPlayer.duration / 1000).toInt()
            isNeedReload = false
        }
        // Seek-bar maintenance only once the duration is known.
        if (duration > 0) {
            setupSeekBar(duration)

        }
        // At the end the elapsed text takes the total time, e.g. "01:35" for both.
        if (simpleExoPlayer.playbackState == Player.STATE_ENDED) {
            isEnd = true
            timeStart = timeEnd
        }

        // The finish update is sent only after the first tick, and only if the player still wanted
        // to play and the user hadn't paused.
        if (!isFirstLoad && (simpleExoPlayer.playbackState == Player.STATE_ENDED)) {
            // A user pause or an already handled end skips this block.
            if (simpleExoPlayer.playWhenReady && !isPlayerPause) {
                isEnd = false
                // Both branches post the finish update; for longer videos isCallApi is also
                // cleared.
                if (simpleExoPlayer.duration < 10000) {
                    mPresenter.doVideoFinishViewUpdate(videoId)
                } else {
                    isCallApi = false
                    mPresenter.doVideoFinishViewUpdate(videoId)
                }
                // Holds the player at the end, paused, with only the replay button showing.
                simpleExoPlayer.seekTo(simpleExoPlayer.duration)
                simpleExoPlayer.playWhenReady = false
                // checkVisible shows the overlay and the seek-bar set for the layout.
                checkVisible()
                isVideoEnd = true
                isPlayerPause = true
                requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility =
                    View.VISIBLE
                isNext10s = false
                isClickNext = false
                simpleExoPlayer.playWhenReady = false
                currentPos = simpleExoPlayer.currentPosition
            }
        }
        // Dragging the thumb disables swipe-back so the drag doesn't close the screen; onScrubStop
        // enables it again. Returning false lets the seek bar still handle the touch.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // Only down and move disable swipe; up leaves it to onScrubStop.
                if (event?.action == MotionEvent.ACTION_DOWN || event?.action == MotionEvent.ACTION_MOVE) {
                    requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout)
                        .setSwipeEnable(false)
                }
                // false passes the event on to the seek bar.
                return false
            }

        })
        // Both seek bars accept drags only while paused.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).isEnabled =
            !simpleExoPlayer.playWhenReady
        // mutate gives each seek bar its own drawable state, so setting full opacity doesn't
        // change the thumb drawable shared with other views.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).thumb.mutate().alpha = 0xFF
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).thumb.mutate().alpha = 0xFF
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).isEnabled =
            !simpleExoPlayer.playWhenReady
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_DOWN || event?.action == MotionEvent.ACTION_MOVE) {
                        requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout)
                            .setSwipeEnable(false)
                    }
                    return false
                }

            })
        // The scrub listeners are added once per view hierarchy, marked by a tag on seekBarFull.
        if (requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).getTag(R.id.seekBarFull) == null) {
        // Marks seekBarFull so the scrub listeners below are added only once for this view
        // hierarchy.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).setTag(R.id.seekBarFull, true)
        // On release the landscape bar seeks the player, copies its progress to the portrait bar
        // and shows either the play controls or the replay button.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).addOnScrubListener(object :
            PreviewBar.OnScrubListener {
            // Shows the preview frame for the dragged second, e.g. progress 30 → arrBitMap[30]; a
            // missing frame or a detached fragment paints the preview black.
            override fun onScrubMove(previewBar: PreviewBar?, progress: Int, fromUser: Boolean) {
                if (isVisible && isAdded) {
                    // getOrNull avoids an index error when no frames exist for that second.
                    arrBitMap.getOrNull(progress)?.let {
                        requireView().findViewById<ImageView>(R.id.imageViewFull).setImageBitmap(it)
                    } ?: run {
                        requireView().findViewById<ImageView>(R.id.imageViewFull)
                            .setBackgroundColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.black
                                )
                            )
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.imageViewFull).setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.black
                        )
                    )
                }
            }

            // Blocks the control taps while dragging.
            override fun onScrubStart(previewBar: PreviewBar?) {
                isSeeking = true
            }

            // Seeks to the released second. The last second snaps to the exact end: with a 30 500
            // ms video, progress 30 gives 31 000 > 30 500 so it seeks to 30 500 and the replay
            // button shows; progress 29 gives 29 000.
            override fun onScrubStop(previewBar: PreviewBar?) {
                isSeeking = false
                requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout)
                    .setSwipeEnable(true)
                // Bars count whole seconds, so the seek target is progress × 1000.
                simpleExoPlayer.seekTo(
                    if (requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)!!.progress * 1000L + 1000
                        > simpleExoPlayer.duration
                    ) simpleExoPlayer.duration else requireView().findViewById<PreviewSeekBar>(
                        R.id.seekBarFull
                    )!!.progress * 1000L
                )
                currentPos = simpleExoPlayer.currentPosition
                // Keeps the portrait bar in step.
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress =
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)!!.progress
                // A landing point short of the end brings back the play controls.
                if (simpleExoPlayer.currentPosition < simpleExoPlayer.duration) {
                    requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility =
                        View.VISIBLE
                    if (videoDetail.is_wipe_video) {
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility =
                            View.VISIBLE
                    }
                    isVideoEnd = false
                } else {
                    // Landing exactly at the end leaves only the replay button.
                    requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility =
                        View.GONE
                    if (videoDetail.is_wipe_video) {
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility =
                            View.GONE
                    }
                    isVideoEnd = true
                }
            }
        })
        // Same release handling for the portrait bar, copying its progress to the landscape bar.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).addOnScrubListener(object :
            PreviewBar.OnScrubListener {
            // Needs at least one frame to show an image; otherwise the preview is painted black.
            override fun onScrubMove(previewBar: PreviewBar?, progress: Int, fromUser: Boolean) {
                if (isAdded && isVisible) {
                    // An empty frame list paints the preview black.
                    if (arrBitMap.size > 0) {
                        arrBitMap.getOrNull(progress)?.let {
                            requireView().findViewById<ImageView>(R.id.imageView)
                                .setImageBitmap(it)
                        } ?: run {
                            requireView().findViewById<ImageView>(R.id.imageView)
                                .setBackgroundColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.black
                                    )
                                )
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.imageView).setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.black
                            )
                        )
                    }
                }
            }

            override fun onScrubStart(previewBar: PreviewBar?) {
                isSeeking = true
            }

            // Same seek rule as the landscape bar: the last second snaps to the duration.
            override fun onScrubStop(previewBar: PreviewBar?) {
                isSeeking = false
                requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout)
                    .setSwipeEnable(true)
                // progress × 1000, or the duration when within the last second.
                simpleExoPlayer.seekTo(
                    if (requireView().findViewById<PreviewSeekBar>(R.id.seekBar)!!.progress * 1000L + 1000
                        > simpleExoPlayer.duration
                    ) simpleExoPlayer.duration else requireView().findViewById<PreviewSeekBar>(
                        R.id.seekBar
                    )!!.progress * 1000L
                )
                // Keeps the landscape bar in step.
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress =
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBar)!!.progress
                currentPos = simpleExoPlayer.currentPosition

                // Same control switch as the landscape bar.
                if (simpleExoPlayer.currentPosition < simpleExoPlayer.duration) {
                    requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility =
                        View.VISIBLE
                    if (videoDetail.is_wipe_video) {
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility =
                            View.VISIBLE
                    }
                    isVideoEnd = false
                } else {
                    requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility =
                        View.GONE
                    requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility =
                        View.GONE
                    if (videoDetail.is_wipe_video) {
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility =
                            View.GONE
                    }
                    isVideoEnd = true
                }
            }
        })
        }

        // An unknown duration shows as 00:00.
        if (duration < 0) {
            duration = 0
        }
        // A negative position (not yet known) zeroes both time parts.
        if (simpleExoPlayer.currentPosition < 0) {
            secondStart = 0
            minuteStart = 0
            hourStart = 0
            secondDuration = 0
            minuteDuration = 0
            hourDuration = 0
        } else {
            // Example: 3 725 000 ms gives 5 seconds, 2 minutes and 1 hour.
            secondStart = (simpleExoPlayer.currentPosition / 1000) % 60
            minuteStart = (simpleExoPlayer.currentPosition / (1000 * 60)) % 60
            hourStart = (simpleExoPlayer.currentPosition / (1000 * 60 * 60)) % 60
            // The duration parts decide the format below.
            secondDuration = (duration / 1000) % 60
            minuteDuration = (duration / (1000 * 60)) % 60
            hourDuration = (duration / (1000 * 60 * 60)) % 60
        }
        // A video of an hour or more shows both times as hh:mm:ss, e.g. "01:02:05"; shorter ones
        // as mm:ss, e.g. 95 000 ms → "01:35".
        if (hourDuration > 0) {
            timeStart = String.format("%02d:%02d:%02d", hourStart, minuteStart, secondStart)
            timeEnd = String.format("%02d:%02d:%02d", hourDuration, minuteDuration, secondDuration)

        } else {
            // Under an hour: elapsed and total as mm:ss.
            timeStart = String.format("%02d:%02d", minuteStart, secondStart)
            timeEnd = String.format("%02d:%02d", minuteDuration, secondDuration)

        }

        // Removes any pending callbacks before new messages are sent.
        // updateProgressAction will be the pending message.
        handler.removeCallbacks(updateProgressAction)

        // If the player is idle or has finished playing, do not schedule
        // the next update here.
        val playbackState: Int = simpleExoPlayer.playbackState
        // Idle and ended stop the loop; onPlayerStateChanged starts it again.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            if (simpleExoPlayer.playWhenReady
                && playbackState == Player.STATE_READY
            ) {
                val mediaTimeDelayMs: Long = (1000 - currentPos % 1000).toLong()
                if (mediaTimeDelayMs < 200) {
                } else {
                }
            }

            // Schedule the next update in 500 ms.
            handler.postDelayed(updateProgressAction, 500)
        }

        // While the replay state is showing the tick keeps running every 500 ms even though the
        // player has ended.
        if (isVideoEnd) {
            handler.postDelayed(updateProgressAction, 500)
        }
        // From the second tick on, an ENDED state triggers the finish handling.
        isFirstLoad = false
    }

    // Per-tick seek-bar work, called only when the duration is known: enable state, the gift
    // pause, position rounding, the view-count post, progress and max.
    private fun setupSeekBar(duration: Long) {
        // Nothing is touched when the fragment isn't added or visible.
        if (!isAdded || !isVisible) return
        // Dragging is disabled while buffering.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).isEnabled =
            simpleExoPlayer.playbackState != Player.STATE_BUFFERING
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).isEnabled =
            simpleExoPlayer.playbackState != Player.STATE_BUFFERING

        // pause playback while an animation runs and isSendGift is off
        if (isAnimationRunning && !isSendGift) {
            // A running gift animation with isSendGift false keeps playback paused on every tick.
            simpleExoPlayer.playWhenReady = false
        }
        // Read fresh each tick and rounded below.
        currentPos = simpleExoPlayer.currentPosition
        // With the overlay showing, any running progress animation on the bars is cleared so a
        // drag isn't overridden.
        if (requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility == View.VISIBLE) {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar)
                .clearAnimation()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)
                .clearAnimation()
        }
        // Rounds up to the next whole second: 12 300 becomes 13 000 and 500 becomes 1 000; exact
        // seconds such as 12 000 and the value 1 000 stay as they are.
        if (currentPos > 1000 && currentPos % 1000 > 0) {
            currentPos = (currentPos - currentPos % 1000) + 1000
        } else if (currentPos in 1..999) {
            currentPos = 1000
        }

        // count log view
        if (simpleExoPlayer.duration > 0 && simpleExoPlayer.duration > 10000 && !isCallApi) {
            // Counts one view once a video longer than 10 s plays past 10 s; e.g. 9 200 ms rounds
            // to 10 000 and posts doVideoViewUpdate, after which isCallApi stops further posts.
            if (currentPos >= 10000) {
                // A paused player passing 10 s through seeks doesn't count.
                if (simpleExoPlayer.playWhenReady) {
                    isClickNext = false
                    mPresenter.doVideoViewUpdate(videoId)
                    isCallApi = true
                }
            }
        }

        // Progress follows the player only while the overlay is hidden, so a paused bar being
        // scrubbed isn't overwritten.
        if (requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility != View.VISIBLE) {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar)
                .progress = (simpleExoPlayer.currentPosition / 1000).toInt()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)
                .progress = (simpleExoPlayer.currentPosition / 1000).toInt()
            // Saved for the isNeedReload restore.
            currentProgress = simpleExoPlayer.currentPosition
        }

        // A restore from a guest gift login clears the loading state on the third tick.
        if (isNeedShowAction) {
            // Counts ticks until the third one.
            countCheck++
            if (countCheck == 3) {
                // The restore has run its three ticks; the flag and counter are reset.
                isNeedShowAction = false
                LogUtil.e("-----------CHECK------------")
                countCheck = 0
                isLoading(false)
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar)
                    .progress = (simpleExoPlayer.currentPosition / 1000).toInt()
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)
                    .progress = (simpleExoPlayer.currentPosition / 1000).toInt()
            }
        }

        // Max is set every tick, in whole seconds of the duration.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar)
            .max = (simpleExoPlayer.duration / 1000).toInt()
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)
            .max = (simpleExoPlayer.duration / 1000).toInt()
        // At position 0 or before it is known, no progress animation runs.
        if (simpleExoPlayer.currentPosition <= 0) return

        // Animates the progress property to the value the bar already holds, over duration/1000
        // ms; e.g. a 95 000 ms video gives a 95 ms animation.
        val mProgressBarAnimation =
            ObjectAnimator.ofInt(
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar),
                "progress",
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress
            )
        // The animation length is the video duration divided by 1000, in ms.
        mProgressBarAnimation.duration = duration / 1000
        mProgressBarAnimation.interpolator = DecelerateInterpolator()
        mProgressBarAnimation.start()

        // Same animation on the landscape bar.
        val mProgressBarAnimation1 =
            ObjectAnimator.ofInt(
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull),
                "progress",
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress
            )
        mProgressBarAnimation1.duration = duration / 1000
        mProgressBarAnimation1.interpolator = DecelerateInterpolator()
        mProgressBarAnimation1.start()
    }

    // Fills the screen from the detail response and starts playback. A non-public video of another
    // user locks the controls and returns early; otherwise the gift badge, first-time popup,
    // texts, listeners and source are set up, then one restore path runs (edit, back from full
    // screen, back from another screen, or a fresh start from 0), and the related videos and award
    // icons are loaded.
    @SuppressLint("SetTextI18n")
    override fun onGetVideoDetail(data: VideoDetailResponse) {
        // A response arriving after detach is dropped.
        if (!isAdded) return
        // Reset until the point request answers.
        textView_PointGift.text = "0"
        isFirstLoadVideo = false
        config = 1
        frame_Gift.isEnabled = false
        // Old preview frames belong to the previous video.
        arrBitMap.clear()

        // Each load starts from sensor portrait.
        mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // Videos without an uploader skip the ownership checks.
        if (data.video?.uploaded_user != null) {
            // Another user's non-public video: most controls are disabled, the lock layer shows,
            // and back and any key leave the screen. videoDetail is not set in this case because
            // the method returns before that line.
            if (!userCtrl.isOwner(data.video!!.uploaded_user!!) && !data.video?.is_public!!) {
                textView_Max.isEnabled = false
                frame_Gift.isEnabled = false
                linear_Animation.visibility = View.VISIBLE
                imageView_Other.isEnabled = false
                imageView_Other_Full.isEnabled = false
                textView_Back.isEnabled = true
                textView_Max.isEnabled = false
                // A back tap within 250 ms of a gift tap, or during a drag, is ignored.
                textView_Back.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        if (isSeeking) {
                            return
                        }
                        // mis-clicking prevention, using threshold of 250 ms
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                            // mLastClickTime only moves on gift taps.
                            return
                        }
                        isBack = true
                        simpleExoPlayer.volume = 0f
                        simpleExoPlayer.playWhenReady = false
                        processOnBack()
                    }
                })
                // Focus is needed for the key listener below.
                view?.apply {
                    this.isFocusableInTouchMode = true
                    this.requestFocus()
                }
                // Any key event, not only back, leaves the screen.
                view?.setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(view: View, i: Int, event: KeyEvent): Boolean {
                        simpleExoPlayer.volume = 0f
                        simpleExoPlayer.playWhenReady = false
                        processOnBack()
                        return true
                    }
                })
                // Nothing below runs for a locked video.
                return
            } else {
                // Either branch of the expression yields userCtrl.isOwner for the uploader.
                isOwner =
                        if (userCtrl.isOwner(data.video!!.uploaded_user!!) && !goToFullScreen) true else userCtrl.isOwner(
                            data.video!!.uploaded_user!!
                        )
            }
        }
        // User id 0 is treated as not logged in: the badge shows 0 and the gift button stays
        // enabled, and a tap on it opens login.
        if (userCtrl.user.id == 0L) {
            textView_PointGift.text = "0"
            frame_Gift.isEnabled = true
        } else {
            // The button is enabled again by onGetMyAmazingPointSuccess.
            frame_Gift.isEnabled = false
            mPresenter.doGetMyAmazingPoint(false)
        }
        // IS_FIRST_TIME defaults to true and is written false once the first-time popup has been
        // shown.
        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // The first-time popup is scheduled only for public videos or the owner's own.
        if (view != null && (data.video?.is_public!! || isOwner)) {

            // The popup waits 2000 ms while the player is still loading and 1500 ms otherwise.
            if (simpleExoPlayer.isLoading) {
                // The sensor listener is off until onFirstTimeDismiss re-enables it.
                if (pref.getBoolean("IS_FIRST_TIME", true)) {
                    if (::orientationEventListener.isInitialized) {
                        orientationEventListener.disable()
                    }
                    // Guests see the popup with 1000 points, logged-in users with their own count;
                    // the player pauses and the flag is written false so back and other taps start
                    // working.
                    handlerFirstTimeShow.postDelayed({
                        if (userCtrl.user.id == 0L)
                            DialogUtil.showPopupRewardFirstTime(requireContext(), 1000, this)
                        else DialogUtil.showPopupRewardFirstTime(
                            requireContext(),
                            userCtrl.user.amazing,
                            this
                        )
                        // retainInstance is set and cleared again around the popup.
                        retainInstance = true
                        simpleExoPlayer.playWhenReady = false
                        // After this write the back handlers and navigation taps stop returning
                        // early.
                        pref.edit().putBoolean("IS_FIRST_TIME", false).apply()
                        retainInstance = false
                    }, 2000)

                }
            } else {
                // The non-loading path with the shorter 1500 ms delay.
                if (pref.getBoolean("IS_FIRST_TIME", true)) {
                    if (::orientationEventListener.isInitialized) {
                        orientationEventListener.disable()
                    }
                    // Same popup and flag write as above.
                    handlerFirstTimeShow.postDelayed({
                        if (userCtrl.user.id == 0L)
                            DialogUtil.showPopupRewardFirstTime(requireContext(), 1000, this)
                        else DialogUtil.showPopupRewardFirstTime(
                            requireContext(),
                            userCtrl.user.amazing,
                            this
                        )
                        retainInstance = true
                        simpleExoPlayer.playWhenReady = false
                        pref.edit().putBoolean("IS_FIRST_TIME", false).apply()
                        retainInstance = false
                    }, 1500)

                }
            }
        }

        // Later handlers read videoDetail, so they need this line to have run at least once.
        data.video?.let {
            videoDetail = it
        }

        // The badge icon shows only when the uploader has badge info.
        if (data.video?.uploaded_user != null) {

            if (data.video?.uploaded_user!!.badge_info != null) {
                ivBadge.visibility = View.VISIBLE
                ivBadge.load(data.video?.uploaded_user!!.badge_info!!.badge_icon_url)
            } else {
                ivBadge.visibility = View.GONE
            }

        } else {
            ivBadge.visibility = View.GONE
        }

        // Read by the favourite toggle and the feature dialog.
        isFav = data.isFavorite
        // Wipe videos get the extra audio button.
        isWipe = data.video!!.is_wipe_video
        // User id 0 means not logged in.
        isLogin = userCtrl.user.id != 0L
        // Saves the position, pauses with the landscape controls showing, then opens the share
        // sheet.
        imageView_Share_Full.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSeeking) {
                    return
                }
                faUtils.pushActionEvent(R.string.fa_share_button_tap, videoId)
                // Saved so the restore can return to this point.
                currentPosBeforeEdit = simpleExoPlayer.currentPosition
                simpleExoPlayer.playWhenReady = false
                relative_Action.visibility = View.VISIBLE
                linear_SeekBar.visibility = View.INVISIBLE
                linear_SeekBarFull.visibility = View.VISIBLE
                seekBarFull.visibility = View.VISIBLE
                share(videoDetail.id, videoDetail.title)
            }
        })

        // Opens the feature dialog built from the current owner, favourite, wipe, login and
        // failure state, with the layout chosen by the current orientation.
        imageView_Other.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSeeking) {
                    return
                }
                val params = Bundle()
                params.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    getString(R.string.fa_content_video_type)
                )
                params.putString(
                    FirebaseAnalytics.Param.ITEM_ID,
                    getString(R.string.fa_other_button_tap)
                )
                faUtils.pushActionEvent(R.string.fa_select_item, params)
                // Lets a sensor rotation rebuild the open dialog.
                isOpenDialogFeature = true
                // The configuration, not isLandScape, decides the dialog layout, and isLandScape
                // is updated to match.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandScape = true
                    // The last argument selects the landscape dialog.
                    featureDialog = FeatureDialogFragment(
                        isOwner,
                        isFav,
                        data.video!!.is_wipe_video,
                        isLogin,
                        isLoadApiFail,
                        this@VideoDetailFragment,
                        true
                    )
                    // Shown only when a fragment manager is available.
                    fragmentManager?.let { featureDialog.show(it, "dialog") }
                    frame_Gift.isEnabled = true
                } else {
                    isLandScape = false
                    featureDialog = FeatureDialogFragment(
                        isOwner,
                        isFav,
                        data.video!!.is_wipe_video,
                        isLogin,
                        isLoadApiFail,
                        this@VideoDetailFragment,
                        false
                    )
                    fragmentManager?.let { featureDialog.show(it, "dialog") }
                    frame_Gift.isEnabled = false
                }
            }
        })
        // Toggles mute. For non-wipe videos it pauses and sets the volume to 0 or back to
        // currentVolume. For wipe videos the audio preference changes instead: muting without the
        // wipe audio selects "vi", muting with it pauses and zeroes the volume, and unmuting
        // restores the volume and selects "fr" with wipe on or "en" otherwise.
        imageView_Video_Vol.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (isSeeking) {
                    return
                }
                // The icon takes the new mute state, set just below.
                imageView_Video_Vol.isSelected = !isMute
                isMute = !isMute
                // Only wipe videos switch audio language.
                if (data.video?.is_wipe_video!!) {
                    // Muting.
                    if (isMute) {//turn to silent
                        // With the wipe audio on, mute pauses and sets the volume to 0.
                        if (isWipeMute) {
                            simpleExoPlayer.playWhenReady = false
                            if (!isMute) {
                                simpleExoPlayer.volume = currentVolume
                            } else {
                                simpleExoPlayer.volume = 0f
                            }
                        } else {
                            // Without the wipe audio, mute picks the "vi" audio preference instead
                            // of zeroing the volume.
                            trackSelector.parameters =
                                trackSelector.buildUponParameters().setPreferredAudioLanguage("vi")
                                    .build()
                        }

                    } else {
                        //turn to default mode
                        simpleExoPlayer.volume = currentVolume
                        // Unmute restores the volume, then picks "fr" with the wipe audio on or
                        // "en" without it.
                        if (isWipeMute) {
                            trackSelector.parameters =
                                trackSelector.buildUponParameters().setPreferredAudioLanguage("fr")
                                    .build()
                        } else {
                            trackSelector.parameters =
                                trackSelector.buildUponParameters().setPreferredAudioLanguage("en")
                                    .build()
                        }
                    }
                } else {
                    // Non-wipe videos: pause, then volume 0 when muted or currentVolume otherwise.
                    simpleExoPlayer.playWhenReady = false
                    if (!isMute) {
                        simpleExoPlayer.volume = currentVolume
                    } else {
                        simpleExoPlayer.volume = 0f
                    }

                }

            }
        })

        // Same feature dialog for the landscape "other" button; both branches leave the gift
        // button disabled.
        imageView_Other_Full.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSeeking) {
                    return
                }
                val params = Bundle()
                params.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    getString(R.string.fa_content_video_type)
                )
                params.putString(
                    FirebaseAnalytics.Param.ITEM_ID,
                    getString(R.string.fa_other_button_tap)
                )
                faUtils.pushActionEvent(R.string.fa_select_item, params)
                isOpenDialogFeature = true
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandScape = true
                    featureDialog = FeatureDialogFragment(
                        isOwner,
                        isFav,
                        data.video!!.is_wipe_video,
                        isLogin,
                        isLoadApiFail,
                        this@VideoDetailFragment,
                        true
                    )
                    fragmentManager?.let { featureDialog.show(it, "dialog") }
                    frame_Gift.isEnabled = false
                } else {
                    isLandScape = false
                    featureDialog = FeatureDialogFragment(
                        isOwner,
                        isFav,
                        data.video!!.is_wipe_video,
                        isLogin,
                        isLoadApiFail,
                        this@VideoDetailFragment,
                        false
                    )
                    fragmentManager?.let { featureDialog.show(it, "dialog") }
                    frame_Gift.isEnabled = false
                }
            }
        })

        // A missing count shows 0.
        viewCount = data.video?.view_count ?: 0
        // Kept in url.
        url = data.video!!.video_url

        // Grouping every three digits; the locale's separator is replaced with "," below.
        val formatter = DecimalFormat("#,###")

        // Counts above 999 999 999 show as "999,999,999+"; e.g. 1 234 567 shows as "1,234,567".
        if (viewCount > 999999999) {// cap the displayed view count
            textView_View.text =
                formatter.format(999999999).toString().replace(".", ",") + "+"
        } else {
            textView_View.text =
                formatter.format(viewCount).toString().replace(".", ",")
        }

        // Starting like count for onPointGiftSuccess, which adds one per gift.
        like = data.video!!.amazing

        // Both like labels take the text the response provides.
        textView_Like.text = data.video?.likeDetail
        textView_Like_Full.text = data.video?.likeDetail
        // Title inserted into the label_recommend_video_title pattern.
        textView_Tittle.text = MessageFormat.format(
            requireContext().getString(R.string.label_recommend_video_title),
            data.video?.title
        )
        tvVideoTittle.text = MessageFormat.format(
            requireContext().getString(R.string.label_recommend_video_title),
            data.video?.title
        )
        // No uploader: a fixed placeholder name and the default picture.
        if (data.video?.uploaded_user != null) {
            textView_Author_Name.text = data.video?.uploaded_user!!.nickname
            imageView_Author.load(data.video?.uploaded_user?.icon_url, true, R.drawable.defualtpic_36)
        } else {
            // Fixed placeholder used when there is no uploader.
            textView_Author_Name.text = "サンプルユーザー"
            imageView_Author.load<String?>(null, true, R.drawable.defualtpic_36)
        }
        // Converts the zoned timestamp pattern to a year/month/day date with slashes.
        textView_Date_Upload.text = DateTimeUtil.convertDateFormat(
            data.video!!.created_at,
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy/MM/dd"
        )

        // Music title scrolls with the marquee animation; without music both music views hide.
        if (data.video?.music != null) {
            linear_Music.visibility = View.VISIBLE
            textView_Music.visibility = View.VISIBLE
            textView_Music.text = data.video!!.music?.title
            // Logs the language of each track group.
            logMediaTrackGroup()
            textView_Music.isSelected = true
            // Stored so teardown can cancel it.
            animationMarquee = AnimationUtils.loadAnimation(requireContext(), R.anim.animation_text)
            textView_Music.startAnimation(animationMarquee)
        } else {
            linear_Music.visibility = View.GONE
            textView_Music.visibility = View.GONE
        }

        // Hashtags in this text become tappable below.
        textView_Video_Description.text = data.video?.description
        // Opens the uploader's page, or My Page for the owner, once the first-time popup has run.
        // The restore flags are reset and isBackFromAction set so the return restores the paused
        // position.
        imageView_Author.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // isTig videos and videos with no uploader never open the author page. While the
                // first-run flag is still true, taps do nothing.
                if (data.video?.isTig == true || data.video?.uploaded_user == null) {
                    return
                }
                // Ignored during a drag.
                if (isSeeking) {
                    return
                }
                val pref =
                    PreferenceManager.getDefaultSharedPreferences(requireContext())

                // Before the first-time popup has run, taps do nothing.
                if (pref.getBoolean("IS_FIRST_TIME", true)) {
                } else {
                    // Drops any earlier restore request before setting isBackFromAction below.
                    isNeedReload = false
                    isBackFromAction = false
                    isNeedReload = false
                    isBackFromAction = false
                    isBackFromFullScreen = false
                    isNeedShowAction = false
                    val bundle = Bundle()
                    bundle.putString(
                        FirebaseAnalytics.Param.CONTENT_TYPE,
                        getString(R.string.fa_content_user_tap)
                    )
                    bundle.putString(
                        FirebaseAnalytics.Param.ITEM_ID,
                        data.video?.uploaded_user?.id.toString()
                    )
                    bundle.putString(
                        FirebaseAnalytics.Param.ITEM_NAME,
                        data.video?.uploaded_user?.nickname ?: ""
                    )
                    faUtils.pushActionEvent(R.string.fa_user_tap, bundle)
                    // The next onGetVideoDetail restores from currentPosBeforeEdit.
                    isBackFromAction = true
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    // The player is released here; simpleExoPlayer can't be used until a new one
                    // is built.
                    simpleExoPlayer.release()
                    // The owner goes to My Page, anyone else to the friend page with id and
                    // nickname.
                    if (userCtrl.isOwner(data.video?.uploaded_user!!))
                        startMyPage()
                    else
                        startFriendPage(
                            data.video?.uploaded_user!!.id,
                            data.video?.uploaded_user!!.nickname
                        )
                }
            }
        })

        // Same navigation as the avatar, without the analytics event or the flag reset.
        textView_Author_Name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same exclusion as the avatar tap.
                if (data.video?.isTig == true || data.video?.uploaded_user == null) {
                    return
                }
                if (isSeeking) {
                    return
                }
                val pref =
                    PreferenceManager.getDefaultSharedPreferences(requireContext())

                if (pref.getBoolean("IS_FIRST_TIME", true)) {
                } else {
                    // Restores from currentPosBeforeEdit on return.
                    isBackFromAction = true
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.release()
                    if (userCtrl.isOwner(data.video?.uploaded_user!!))
                        startMyPage()
                    else
                        startFriendPage(
                            data.video?.uploaded_user!!.id,
                            data.video?.uploaded_user!!.nickname
                        )
                }
            }
        })

        // Local count for the gift badge.
        point = userCtrl.user.amazing
        // Sends a gift point. Guests are sent to login with the position saved for a paused
        // restore; a user with 0 points gets the purchase dialog; otherwise the gift is posted and
        // the button stays disabled until the animation ends.
        frame_Gift.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSeeking) {
                    return
                }
                // Rotation is frozen while the gift flow runs; onAnimationShow re-enables it.
                if (this@VideoDetailFragment::orientationEventListener.isInitialized) {
                    this@VideoDetailFragment.orientationEventListener.disable()
                }
                // mis-clicking prevention, using threshold of 250 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                    // A second tap within 250 ms of the previous one is dropped; the time is
                    // recorded at the end of each tap.
                    return
                }
                // Guest: the static restore flags bring the player back paused at currentProgress
                // with the controls showing after login.
                if (userCtrl.user.id == 0L) {
                    // Marks a return from another screen for the restore.
                    isBackFromAction = true
                    LogUtil.i("---- check 3")
                    isNeedShowAction = true
                    isNeedReload = true
                    // Both saved positions are used by different restore paths.
                    currentProgress = simpleExoPlayer.currentPosition
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.playWhenReady = false
                    relative_Action.visibility = View.VISIBLE
                    if (isFullScreen) {
                        isBackFromFullScreen = true
                    }
                    isLandScape = false
                    isVideoHasEnd = isVideoEnd
                    // Opens login; the positional flags are defined by navigationAggregator.
                    navigationAggregator.startLoginPoint(true, false, true, false, 0, true)
                } else if (userCtrl.user.amazing == 0L) {
                    // No points left: asks to open the purchase flow, answered through
                    // onOpenAmazingPurchase.
                    DialogUtil.customRequestDialog(
                        requireContext(),
                        false,
                        getString(R.string.msg_purchase_amazing),
                        onPurchase = true,
                        mListener = this@VideoDetailFragment
                    )
                } else {
                    // Logs the gift from this user to the uploader before posting it.
                    val bundle = Bundle()
                    bundle.putString("amazing_from", userCtrl.user.id.toString())
                    bundle.putString("amazing_to", data.video?.uploaded_user?.id.toString())
                    faUtils.pushActionEvent(R.string.fa_amazing_post, bundle)
                    // Success arrives in onPointGiftSuccess.
                    mPresenter.doGiftPoint(videoId)
                    // Marks the gift animation as running; onAnimationShow(true) clears it.
                    isAnimationRunning = true
                    isSendGift = true
                    // Stays disabled until the animation ends.
                    frame_Gift.isEnabled = false
                    data.video?.amazing
                    linear_Animation.visibility = View.GONE
                }

                // Recorded on every path through the tap, so the 250 ms checks measure from the
                // last gift tap.
                mLastClickTime = SystemClock.elapsedRealtime()
            }
        })
        // Colours hashtags in the description and opens the hashtag video list on a tap; '_' is
        // passed as an extra hashtag character.
        val mHashTagHelper: HashTagHelper =
            HashTagHelper.Creator.create(
                ContextCompat.getColor(requireContext(), R.color.darkSkyBlue),
                object : HashTagHelper.OnHashTagClickListener {
                    override fun onHashTagClicked(hashTag: String?) {

                        // Ignored during a drag.
                        if (isSeeking) {
                            return
                        }
                        val pref =
                            PreferenceManager.getDefaultSharedPreferences(requireContext())
                        // Before the first-time popup has run, hashtag taps do nothing.
                        if (pref.getBoolean("IS_FIRST_TIME", true)) {
                        } else {

                            isNeedReload = false
                            isBackFromAction = false
                            isNeedReload = false
                            isBackFromAction = false
                            isBackFromFullScreen = false
                            isNeedShowAction = false
                            val bundle = Bundle()
                            bundle.putString(
                                FirebaseAnalytics.Param.CONTENT_TYPE,
                                getString(R.string.fa_hashtag_tap)
                            )
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, hashTag)
                            faUtils.pushActionEvent(R.string.fa_select_item, bundle)
                            LogUtil.log("Hash Tag: $hashTag")
                            // Marks a return from another screen; the position is saved and the
                            // player paused, not released.
                            isBackFromAction = true
                            currentPosBeforeEdit = simpleExoPlayer.currentPosition
                            simpleExoPlayer.playWhenReady = false
                            // A null tag is passed as an empty string.
                            navigationAggregator.startHashTagVideo(
                                hashTag ?: "", null,
                                false
                            )
                        }
                    }
                }, '_'
            )
        // Kept on the field.
        mTextHashTagHelper = mHashTagHelper
        // Attaches the helper to the description text.
        mTextHashTagHelper.handle(textView_Video_Description)

        // A URL ending in ".m3u8" plays as HLS on a freshly built player; any other URL plays as a
        // progressive file on the current one.
        if (data.video?.video_url?.endsWith(".m3u8") == true) {
            setHLS(data.video!!.video_url)
        } else {
            setMP4(data.video!!.video_url)
        }
        // Frame extraction starts 500 ms later, off the main thread.
        Handler().postDelayed({
            getVideoFrameBitMap(videoDetail.video_url)
        }, 500)
        // Started here; the restore paths below may pause it again.
        simpleExoPlayer.playWhenReady = true

        // The wipe button shows only for wipe videos.
        if (data.video!!.isWipeVideo) {
            imageView_Vol_Wipe.visibility = View.VISIBLE
        } else {
            imageView_Vol_Wipe.visibility = View.GONE
        }

        // Toggles the wipe audio. Selected: isWipeMute is set and either the volume stays 0 when
        // muted or the volume is restored with the "fr" audio preference. Deselected: the volume
        // is restored and "vi" is preferred when muted, "en" otherwise.
        imageView_Vol_Wipe.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (isSeeking) {
                    return
                }

                // Logs the language of each track group before switching.
                logMediaTrackGroup()
                // The selected state is the toggle.
                imageView_Vol_Wipe.isSelected = !imageView_Vol_Wipe.isSelected
                // Selected: the wipe audio is on.
                if (imageView_Vol_Wipe.isSelected) {
                    isWipeMute = true
                    if (isMute) {
                        simpleExoPlayer.volume = 0f
                    } else {
                        simpleExoPlayer.volume = currentVolume
                        trackSelector.parameters =
                            trackSelector.buildUponParameters().setPreferredAudioLanguage("fr")
                                .build()
                    }
                } else {
                    // Deselected: the wipe audio is off.
                    simpleExoPlayer.volume = currentVolume
                    isWipeMute = false
                    if (isMute) {
                        trackSelector.parameters =
                            trackSelector.buildUponParameters().setPreferredAudioLanguage("vi")
                                .build()
                    } else {
                        trackSelector.parameters =
                            trackSelector.buildUponParameters().setPreferredAudioLanguage("en")
                                .build()
                    }
                }
            }
        })

        // Every load applies the current mute state to the new player.
        if (!isMute) {
            simpleExoPlayer.volume = 1.0f
        } else {
            //turn to silent
            simpleExoPlayer.volume = 0.0f
        }
        // The mute icon follows isMute.
        imageView_Video_Vol.isSelected = isMute

        // Return from edit or a feature-dialog login: stays paused with the controls showing and
        // reopens the feature dialog, in landscape with the full-screen layout if the flow began
        // there.
        if (isEditVideo) {
            if (this::orientationEventListener.isInitialized) {
                orientationEventListener.enable()
            }
            isEditVideo = false
            simpleExoPlayer.playWhenReady = false
            checkVisible()

            // Landscape edit: rebuild the full-screen layout, config 2 and sensor landscape before
            // the landscape dialog.
            if (isOpenFullScreen) {
                positionFromFullScreen = simpleExoPlayer.currentPosition
                isClick = true
                isClickFullScreen = true
                isCliCkOffFullScreen = false
                mMainActivity.hideSystemUI()
                config = 2
                mMainActivity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                // The second assignment wins, as in openVideoFullScreen.
                relative_Player.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                relative_Player.layoutParams.height = mAppWidth
                mMainActivity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                linear_View.visibility = View.GONE
                linear_View_Detail.visibility = View.GONE
                linear_Detail.visibility = View.GONE
                viewLine.visibility = View.GONE
                lnRecommendDetail.visibility = View.GONE
                textView_Like_Full.visibility = View.VISIBLE
                ivLikeFull.visibility = View.VISIBLE
                imageView_Other_Full.visibility = View.VISIBLE
                textView_Max.isSelected = true
                mMainActivity.hideSystemUI()
                isFullScreen = false
                showDialogFeature(true)
                frame_Gift.isEnabled = false
                isOpenFullScreen = false
            } else {
                // Portrait edit: the portrait dialog reopens.
                positionFromFullScreen = simpleExoPlayer.currentPosition
                isBackFromFullScreen = true
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                mMainActivity.showSystemUI()
                isFullScreen = false
                showDialogFeature(false)
                frame_Gift.isEnabled = false
            }

        } else if (isBackFromFullScreen) {
            // Return from full screen or a dialog flow: stays paused at the saved point, shows the
            // play controls or replay (from isVideoHasEnd), and sets the bars once the duration is
            // known.
            LogUtil.i("--------check 2")
            // The saved point becomes the current position.
            currentPos = positionFromFullScreen
            simpleExoPlayer.seekTo(positionFromFullScreen)
            simpleExoPlayer.playWhenReady = false
            checkVisible()
            simpleExoPlayer.playWhenReady = false
            relative_Action.visibility = View.VISIBLE
            // isVideoHasEnd was saved before the guest login.
            if (!isVideoHasEnd) {
                imageView_Replay.visibility = View.GONE
                imageView_Prev10s.visibility = View.VISIBLE
                imageView_Next10s.visibility = View.VISIBLE
                imageView_StartPause.visibility = View.VISIBLE
                imageView_Video_Vol.visibility = View.VISIBLE
                if (videoDetail.is_wipe_video) {
                    imageView_Vol_Wipe.visibility = View.VISIBLE
                }
            } else {
                imageView_Replay.visibility = View.VISIBLE
                imageView_Prev10s.visibility = View.GONE
                imageView_Next10s.visibility = View.GONE
                imageView_StartPause.visibility = View.GONE
                imageView_Video_Vol.visibility = View.GONE
                imageView_Vol_Wipe.visibility = View.GONE
            }
            // Back in portrait, only the portrait bar shows.
            seekBarFull.visibility = View.GONE
            seekBar.visibility = View.VISIBLE
            // This second seek, to currentProgress, replaces the one to positionFromFullScreen
            // above.
            simpleExoPlayer.seekTo(currentProgress)

            // One second later the bars get progress and max, by which time the new player usually
            // knows its duration; removeCallbacks(updateProgressAction) doesn't cancel this
            // lambda.
            handler.postDelayed({
                seekBarFull.progress = (currentProgress / 1000).toInt()
                seekBar.progress = (currentProgress / 1000).toInt()
                seekBar.max = (simpleExoPlayer.duration / 1000).toInt()
                seekBarFull.max = (simpleExoPlayer.duration / 1000).toInt()
            }, 1000)

            linear_SeekBar.visibility = View.VISIBLE
            // config 1 and the cleared flag mean the next rotation follows the sensor.
            positionFromFullScreen = simpleExoPlayer.currentPosition
            config = 1
            isBackFromFullScreen = false
        } else if (isBackFromAction) {
            // Return from another screen: stays paused at currentPosBeforeEdit with the matching
            // controls, and in landscape also reopens the full-screen state and the feature
            // dialog.
            LogUtil.i("--------check")
            // One-shot.
            isBackFromAction = false
            currentPos = currentPosBeforeEdit
            checkVisible()
            simpleExoPlayer.playWhenReady = false
            // Play controls or the replay button, from the end state saved before leaving.
            if (!isVideoHasEnd) {
                imageView_Replay.visibility = View.GONE
                imageView_Prev10s.visibility = View.VISIBLE
                imageView_Next10s.visibility = View.VISIBLE
                imageView_StartPause.visibility = View.VISIBLE
                imageView_Video_Vol.visibility = View.VISIBLE
                if (videoDetail.is_wipe_video) {
                    imageView_Vol_Wipe.visibility = View.VISIBLE
                }
            } else {
                imageView_Replay.visibility = View.VISIBLE
                imageView_Prev10s.visibility = View.GONE
                imageView_Next10s.visibility = View.GONE
                imageView_StartPause.visibility = View.GONE
                imageView_Video_Vol.visibility = View.GONE
                imageView_Vol_Wipe.visibility = View.GONE
            }
            // Left from landscape: rebuild the full-screen flags and orientation and reopen the
            // landscape dialog.
            if (isFullScreen) {
                isClick = true
                isClickFullScreen = true
                isCliCkOffFullScreen = false
                mMainActivity.hideSystemUI()
                config = 2
                positionFromFullScreen = simpleExoPlayer.currentPosition
                if (this::orientationEventListener.isInitialized) {
                    orientationEventListener.enable()
                }
                isBackFromFullScreen = true
                activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                isFullScreen = false
                showDialogFeature(true)

                frame_Gift.isEnabled = true
            } else {
                // Left from portrait: the portrait dialog reopens and only the portrait bar shows.
                positionFromFullScreen = simpleExoPlayer.currentPosition
                isBackFromFullScreen = false
                activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                isFullScreen = false
                showDialogFeature(false)
                frame_Gift.isEnabled = true
                seekBar.visibility = View.VISIBLE
                seekBarFull.visibility = View.GONE
            }
        } else {
            // Fresh start: the view is uncounted and playback begins at 0.
            this.isCallApi = false
            simpleExoPlayer.seekTo(0)
        }

        // A pending reload position overrides the seek above.
        if (isNeedReload) {
            simpleExoPlayer.seekTo(currentProgress)
            seekBar.progress = (currentProgress / 1000).toInt()
            seekBarFull.progress = (currentProgress / 1000).toInt()
        }

        // Plays unless a full-screen restore is pending. The isNeedShowAction restore keeps the
        // player paused at currentProgress with the controls showing, using videoDuration for the
        // bar max.
        if (!isFullScreen && !isBackFromFullScreen) {
            simpleExoPlayer.playWhenReady = true
            LogUtil.i("--1")
            // Set when a guest tapped the gift button before logging in.
            if (isNeedShowAction) {
                LogUtil.i("--19")
                mMainActivity.showSystemUI()
                simpleExoPlayer.playWhenReady = false
                relative_Action.visibility = View.VISIBLE
                simpleExoPlayer.seekTo(currentProgress)
                // Uses the duration saved before leaving, since the new player may not know it
                // yet.
                seekBar.max = videoDuration
                seekBarFull.max = videoDuration
                seekBar.progress = (simpleExoPlayer.currentPosition / 1000).toInt()
                seekBarFull.progress = (simpleExoPlayer.currentPosition / 1000).toInt()

            } else {
                // Normal playback hides the overlay.
                relative_Action.visibility = View.GONE
            }
        } else {
            simpleExoPlayer.playWhenReady = false
            checkVisible()
        }

        // Read after the mute state was applied above.
        currentVolume = simpleExoPlayer.volume

        // Loads the recommendation list into onGetVideoDetailRelated.
        mPresenter.doGetVideoDetailRelated(videoId)

        // Award icons appear only when there is at least one award.
        prizes = data.video!!.video_awards.size
        if (prizes > 0) {
            linear_Reward.visibility = View.VISIBLE
            viewLineReward.visibility = View.VISIBLE
            // Cleared first so a reload doesn't add the icons twice.
            linear_Reward.removeAllViews()
            // One 40 dp icon per award, in the order sortVideoAward returns.
            for (i in 0 until prizes) {
                val imageView = ImageView(requireContext())
                imageView.load(data.video!!.sortVideoAward()[i].image_url)
                imageView.layoutParams =
                    ViewGroup.LayoutParams(
                        Utils.convertDpToPixel(
                            context, 40
                        ), Utils.convertDpToPixel(context, 40)
                    )
                linear_Reward.addView(imageView)
            }
        }
    }

    // Marks the video as not favourite and clears the failure flag; the app-wide flag tells other
    // screens that a favourite was removed.
    override fun onDeleteVideoFavoriteSuccess() {
        if (!isAdded) return
        isFav = false
        isLoadApiFail = false
        // App-wide flag read by other screens.
        MeijinApp.flag_delete_favourite_video = true

    }

    // Deleted: tells topListener, resets the detail-stack count, sets the app-wide delete flags
    // and leaves in portrait.
    override fun onDeleteVideoSuccess() {
        if (!isAdded) return
        if (this::topListener.isInitialized) {
            topListener.onDeleteVideo(true)
        }
        // The stack count starts over.
        countVideoDetailOpen = 1
        MeijinApp.flag_delete_video = true
        MeijinApp.flag_delete_favourite_video = true
        mMainActivity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // A single back leaves this screen.
        mMainActivity.onBackPressed()
    }

    // After a successful gift: the gift icon changes after 250 ms, the reward dialog opens for the
    // current orientation, one point moves from the badge to the like count, and the new point
    // total is saved on the user.
    override fun onPointGiftSuccess() {
        if (!isAdded) return
        if (!isVisible) return

        // Posted on handleCallApi and skipped if the fragment is gone by then.
        handleCallApi.postDelayed(Runnable {
            if (!isAdded || !isVisible) {
                return@Runnable
            }
            requireView().findViewById<ImageView>(R.id.imageView_Gift).setImageResource(R.drawable.btn_toss_point_bg)

        }, 250L)
        

        // Marks the gift as sent; onAnimationShow(false) doesn't show the animation layer while
        // this is set.
        isSendGift = true
        // Portrait and landscape use different first arguments to RewardDialog; in landscape the
        // animation view is stretched to fill the player first.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            fragmentManager?.let { RewardDialog(1, 1, this,false,true).show(it, "dialog") }

        } else {
            // landscape
           requireView().findViewById<ImageView>(R.id.imageView_Animation).layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            fragmentManager?.let { RewardDialog(2, 1, this,false,true).show(it, "dialog") }
        }
        // One point per gift; e.g. 1 000 becomes 999, and the badge shows "999".
        point--
        like++

        requireView().findViewById<TextView>(R.id.textView_PointGift).text = "" + if (point >= 1000) "999+" else if (point == 999L) "999" else "$point"
        // Like count capped at "999,999,999+" from 1 000 000 000 up, otherwise grouped with
        // commas.
        val format = DecimalFormat("#,###")
        // Both like labels get the same text.
        requireView().findViewById<TextView>(R.id.textView_Like).text = "" + (if (like >= 1000000000) "999,999,999+" else format.format(like)).replace(".", ",")
        requireView().findViewById<TextView>(R.id.textView_Like_Full).text = "" + (if (like >= 1000000000) "999,999,999+" else format.format(like)).replace(".", ",")
        // The local user copy keeps the decremented point count.
        val user = userCtrl.user
        user.amazing = point
        userCtrl.saveUser(user)
    }

    // Opens the point purchase screen after saving the position and pausing; the return restores
    // through isBackFromAction.
    override fun onOpenAmazingPurchase() {
        if (!isAdded) return
        isBackFromAction = true
        currentPosBeforeEdit = simpleExoPlayer.currentPosition
        simpleExoPlayer.playWhenReady = false
        navigationAggregator.startGiftFragment()
    }

    // Ignored after detach.
    private fun startFriendPage(userId: Long, nickName: String?) {
        if (!isAdded) return
        navigationAggregator.startFriendPageFragment(userId, nickName)
    }

    // Opens the current user's own page.
    private fun startMyPage() {
        navigationAggregator.startMyPageFragment()
    }

    // Rebuilds the recommendation list from the response plus one extra entry whose tig_id is
    // "ads", so the adapter gets at least one item.
    override fun onGetVideoDetailRelated(data: VideoDetailRelatedResponse) {
        if (!isAdded) return
        val arrVideos = arrayListOf<VideoDTO>()
        arrRelatedVideo.clear()
        arrVideos.addAll(data.videos)

        // Appended after all the related videos.
        arrVideos.add(
            VideoDTO(
                tig_id = "ads"
            )
        )
        arrRelatedVideo.addAll(arrVideos)
        // A new layout manager and adapter are created on every response.
        requireView().findViewById<RecyclerView>(R.id.rcvRecommend).setHasFixedSize(true)
        // Vertical CustomLayoutManager for the list.
        requireView().findViewById<RecyclerView>(R.id.rcvRecommend).layoutManager = CustomLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mAdapter = VideoDetailRecommendAdapter(requireContext(), arrRelatedVideo, this)
        requireView().findViewById<RecyclerView>(R.id.rcvRecommend).adapter = mAdapter

        // The panel is hidden when the adapter is empty.
        if (requireView().findViewById<RecyclerView>(R.id.rcvRecommend).adapter!!.itemCount <= 0) {
            requireView().findViewById<LinearLayout>(R.id.lnRecommendDetail)!!.visibility = View.GONE
        }
        // Cleared again after the related list loads.
        isFirstLoadVideo = false
    }

    // Marks the video as favourite and clears the failure flag; if the login for it started in
    // landscape, the full-screen flags, config 2 and sensor landscape are restored.
    override fun onAddVideoFavoriteSuccess() {
        if (!isAdded) return
        MeijinApp.flag_delete_favourite_video = false
        isLoadApiFail = false
        isFav = true
        // isFullScreen was set by onAddFavorite before a guest login from landscape.
        if (isFullScreen) {
            positionFromFullScreen = simpleExoPlayer.currentPosition
            isBackFromFullScreen = true
            activity?.let {
                isClick = true
                isClickFullScreen = true
                isCliCkOffFullScreen = false
                mMainActivity.hideSystemUI()
                config = 2
                it.requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            mMainActivity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isFullScreen = false
        }
    }

    // Shows the report confirmation dialog.
    override fun onReportSuccess() {
        if (!isAdded) return
        DialogUtil.customDialogReport(requireContext())
    }

    // If the owner has unchecked gift points, the controls and keys are locked, the points are
    // marked checked and a reward dialog shows after 1 s in portrait. Otherwise favourites are
    // fetched for logged-in users and the first-time popup is scheduled for public videos, or the
    // sensor listener re-enabled when that popup has already run.
    override fun onGetUnCheckAmazingSuccess(data: UnCheckAmazingResponse) {
        // Any count above 0 starts the reward flow.
        if (data.unchecked_amazing!! > 0) {
            if (::orientationEventListener.isInitialized) {
                orientationEventListener.disable()
            }

            // Gift and full-screen stay disabled until onAnimationShow(true).
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = false
            requireView().findViewById<ImageView>(R.id.textView_Max).isEnabled = false

            // Focus is needed for the key listener below.
            view?.run {
                isFocusableInTouchMode = true
            }
            view?.run {
                requestFocus()
            }
            // The key listener swallows every key until onCheckVideoAmazingSuccess replaces it.
            view?.run {
                // Consume key events while the reward is pending
                setOnKeyListener { _, _, _ -> true }
            }

            // Answered by onCheckVideoAmazingSuccess.
            mPresenter.doCheckAmazing(videoId)

            // An empty handler makes back taps do nothing meanwhile.
            requireView().findViewById<TextView>(R.id.textView_Back).setOnClickListener { }

            // Cleared here; onAnimationShow(true) clears it again.
            isAnimationRunning = false
            if (view != null) {
                // The reward dialog opens only in portrait and only if full screen was never
                // entered.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // goToFullScreen stays set once openVideoFullScreen has run.
                    if (goToFullScreen == false) {
                        // Both branches post the same 1 s delayed dialog.
                        if (simpleExoPlayer.isLoading) {
                            handleAnimation.postDelayed({
                                if (isVisible && isAdded) {
                                    simpleExoPlayer.playWhenReady = false
                                    requireView().findViewById<LinearLayout>(R.id.linear_Animation).visibility =
                                        View.VISIBLE
                                    retainInstance = true
                                    fragmentManager?.let {
                                        RewardDialog(
                                            1,
                                            data.unchecked_amazing!!,
                                            this@VideoDetailFragment
                                        ).show(it, "dialog")
                                    }
                                }
                            }, 1000)


                        } else {
                            // Pauses, shows the animation layer and opens the reward dialog with
                            // the unchecked count, if still attached.
                            handleAnimation.postDelayed({
                                if (isVisible && isAdded) {
                                    simpleExoPlayer.playWhenReady = false
                                    requireView().findViewById<LinearLayout>(R.id.linear_Animation).visibility =
                                        View.VISIBLE
                                    retainInstance = true
                                    fragmentManager?.let {
                                        RewardDialog(
                                            1,
                                            data.unchecked_amazing!!,
                                            this@VideoDetailFragment
                                        ).show(it, "dialog")
                                    }
                                }
                            }, 1000)
                        }
                    }
                }
            }
        } else {
            // User id 0 means not logged in; favourites are fetched only for logged-in users.
            if (userCtrl.user.id != 0L) {
                mPresenter.doGetListFavourite()
            }

            if (view != null) {
                // The first-time popup is considered only for public videos; this reads
                // videoDetail, which onGetVideoDetail sets.
                if (videoDetail.is_public) {
                    if (isLoading()) {
                        val sharedPreferences: SharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(requireContext())
                        val isFirstTime = sharedPreferences.getBoolean("IS_FIRST_TIME", true)
                        // The first popup waits 2000 ms; if it has already run, the sensor
                        // listener comes back on at once.
                        if (isFirstTime) {
                            if (::orientationEventListener.isInitialized) {
                                orientationEventListener.disable()
                            }
                            // Guests see 1000 points, logged-in users their own; the player pauses
                            // and the flag is written false.
                            handlerFirstTimeShow.postDelayed({
                                if (isVisible && isAdded) {
                                    if (userCtrl.user.id == 0L) {
                                        DialogUtil.showPopupRewardFirstTime(
                                            requireContext(),
                                            1000,
                                            this
                                        )
                                    } else {
                                        DialogUtil.showPopupRewardFirstTime(
                                            requireContext(),
                                            userCtrl.user.amazing,
                                            this
                                        )
                                    }

                                    simpleExoPlayer.playWhenReady = false
                                    sharedPreferences.edit()
                                        .putBoolean("IS_FIRST_TIME", false)
                                        .apply()

                                }
                            }, 2000)
                        } else if (::orientationEventListener.isInitialized) {
                            // Popup already shown: rotation can follow the sensor again.
                            orientationEventListener.enable()
                        }
                    } else {
                        val sharedPreferences: SharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(requireContext())
                        val isFirstTime = sharedPreferences.getBoolean("IS_FIRST_TIME", true)
                        if (isFirstTime) {
                            if (::orientationEventListener.isInitialized) {
                                orientationEventListener.disable()
                            }
                            handlerFirstTimeShow.postDelayed({
                                if (isVisible && isAdded) {
                                    if (userCtrl.user.id == 0L) {
                                        DialogUtil.showPopupRewardFirstTime(
                                            requireContext(),
                                            1000,
                                            this
                                        )
                                    } else {
                                        DialogUtil.showPopupRewardFirstTime(
                                            requireContext(),
                                            userCtrl.user.amazing,
                                            this
                                        )
                                    }

                                    simpleExoPlayer.playWhenReady = false
                                    sharedPreferences.edit()
                                        .putBoolean("IS_FIRST_TIME", false)
                                        .apply()

                                }
                            }, 1500)
                        } else if (::orientationEventListener.isInitialized) {
                            orientationEventListener.enable()
                        }
                    }
                }
            }
        }
    }

    // After the unchecked points are marked: favourites are fetched for logged-in users, and the
    // back button and back key are restored. The back key leaves only while
    // simpleExoPlayer.isLoading is true; otherwise the event goes on to default handling.
    override fun onCheckVideoAmazingSuccess() {
        if (!isAdded) return
        // User id 0 means not logged in.
        if (userCtrl.user.id != 0L) {
            mPresenter.doGetListFavourite()
        }
        // Restores the back button emptied in onGetUnCheckAmazingSuccess, with the drag and 250 ms
        // gift-tap checks.
        requireView().findViewById<TextView>(R.id.textView_Back).setOnClickListener {
            if (isSeeking) return@setOnClickListener
            if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                return@setOnClickListener
            }
            isBack = true
            simpleExoPlayer.volume = 0.0f
            simpleExoPlayer.playWhenReady = false
            processOnBack()
        }

        // Read on every key event below.
        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        view?.run {
            isFocusableInTouchMode = true
        }
        view?.run {
            requestFocus()
        }
        view?.run {
            // Replaces the listener that swallowed every key.
            setOnKeyListener { _, i, keyEvent ->
                if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                    return@setOnKeyListener true
                }
                // Before the first-time popup has run, keys are consumed.
                if (sharedPreferences.getBoolean("IS_FIRST_TIME", true)
                ) {
                    return@setOnKeyListener true
                }
                // Only the ACTION_UP of KEYCODE_BACK is handled.
                if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                    // The back key leaves only while the player reports loading; after leaving,
                    // the restore flags are cleared.
                    if (simpleExoPlayer.isLoading) {
                        if (sharedPreferences.getBoolean("IS_FIRST_TIME", true)
                        ) {
                            isBack = true
                        }
                        simpleExoPlayer.volume = 0.0f
                        simpleExoPlayer.playWhenReady = false
                        processOnBack()
                        isBackFromAction = false
                        isBackFromFullScreen = false
                        return@setOnKeyListener true
                    }
                }
                // Other keys pass on.
                return@setOnKeyListener false
            }
        }
    }

    // Adds one to the view count on screen, with the same cap and grouping as onGetVideoDetail.
    override fun onVideoViewUpdateSuccess() {
        if (!isAdded) return
        // Local count, not reread from the server.
        viewCount++
        val formatter = DecimalFormat("#,###")
        // Above 999 999 999 the label shows "999,999,999+".
        if (viewCount > 999999999) {
            requireView().findViewById<TextView>(R.id.textView_View).text =
                formatter.format(999999999L).replace(".", ",") + "+"
        } else {
            requireView().findViewById<TextView>(R.id.textView_View).text =
                formatter.format(viewCount).replace(".", ",")
        }
    }

    // After the finish update: a video under 10 s that is paused also gets a view update, since
    // setupSeekBar counts only videos longer than 10 s. E.g. an 8 s video that ends posts the
    // finish update and then, on success, the view update.
    override fun onVideoViewFinishSuccess() {
        if (!isAdded) return
        isClickNext = false
        // Both conditions must hold.
        if (simpleExoPlayer.duration < 10000 && !simpleExoPlayer.playWhenReady) {
            mPresenter.doVideoViewUpdate(videoId)
        }
    }

    // Saves the fetched point count on the user, updates the badge (capped at "999+" from 1000 up)
    // and enables the gift button.
    override fun onGetMyAmazingPointSuccess(point: Long) {
        // The local user copy keeps the fetched count.
        val user = userCtrl.user
        user.amazing = point
        userCtrl.saveUser(user)
        // A video with no uploaded_user counts as another user's. The key handler and the
        // unchecked-point request are set up only for the owner, and not while switching to full
        // screen.
        if (videoDetail.uploaded_user?.let { userCtrl.isOwner(it) } == true) {
            // Skipped once openVideoFullScreen has run.
            if (!goToFullScreen) {
                if (::orientationEventListener.isInitialized) {
                    orientationEventListener.disable()
                }
                val preferences =
                    PreferenceManager.getDefaultSharedPreferences(requireContext())
                view?.isFocusableInTouchMode = true
                view?.requestFocus()
                // Back key handler used while the owner's unchecked points are looked up; back
                // leaves only while simpleExoPlayer.isLoading is true.
                view?.setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                        if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                            return true
                        }
                        if (preferences.getBoolean(
                                "IS_FIRST_TIME",
                                true
                            )
                        ) {
                            return true
                        }
                        // Down events and other non-up actions pass on.
                        if (event?.action != KeyEvent.ACTION_UP) {
                            return false
                        }

                        // Only back, and only while the player reports loading.
                        if (keyCode == KeyEvent.KEYCODE_BACK && simpleExoPlayer.isLoading) {
                            if (preferences.getBoolean(
                                    "IS_FIRST_TIME",
                                    true
                                )
                            ) {
                                isBack = true
                            }
                            simpleExoPlayer.volume = 0f
                            simpleExoPlayer.playWhenReady = false
                            processOnBack()
                            return true
                        }
                        return false
                    }
                })
                // Answered by onGetUnCheckAmazingSuccess.
                mPresenter.doGetUnCheckAmazing(videoId)
            }
        }
        // E.g. 1 500 shows "999+", 999 shows "999".
        requireView().findViewById<TextView>(R.id.textView_PointGift).text =
            if (userCtrl.user.amazing >= 1000) "999+" else userCtrl.user.amazing.toString()
        // Re-enabled once the point count is known.
        requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true

    }

    // Ignored after detach.
    override fun onGetVideoFavoriteSuccess(data: ListVideoResponse) {
        if (!isAdded) return
        // 50 or more favourites set the flag passed to the feature dialog, e.g. 50 → true, 49 →
        // false.
        isLoadApiFail = data.videos.size >= 50

    }

    //delete video
    override fun onRequestToDelete() {
        // Called from the delete confirmation. The delete request is posted, the app-wide delete
        // flags set and the screen left at once, without waiting for onDeleteVideoSuccess.
        super.onRequestToDelete()
        // Set with the saved position and pause below.
        isBackFromAction = true

        currentPosBeforeEdit = simpleExoPlayer.currentPosition
        simpleExoPlayer.playWhenReady = false
        // The result arrives in onDeleteVideoSuccess.
        mPresenter.doDeleteVideo(videoId)
        if (::topListener.isInitialized) {
            topListener.onDeleteVideo(true)
        }
        countVideoDetailOpen = 1
        MeijinApp.flag_delete_video = true
        MeijinApp.flag_delete_favourite_video = true
        // Portrait for the screen underneath.
        mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        val params = Bundle()
        params.putString("content_type", getString(R.string.fa_video_other_function))
        params.putString("item_id", getString(R.string.fa_video_delete))
        faUtils.pushActionEvent(R.string.fa_select_item, params)

        // Leaves now; the request result comes later.
        mMainActivity.onBackPressed()

    }

    // Touch handler for the action overlay; a press shows the overlay with the seek bars for the
    // layout.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only ACTION_DOWN changes anything.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                checkVisible()
            }
        }
        // Every touch is consumed, so the overlay doesn't pass taps to the views behind it.
        return true
    }

    // Called by the reward animation. isEnded true unlocks the gift and full-screen buttons,
    // restores back and key handling, resumes unless the user had paused, swaps the gift icon
    // after 250 ms, re-enables the sensor listener and shows the first-time popup if still
    // pending. isEnded false shows the animation layer when no gift send is marked.
    override fun onAnimationShow(isEnded: Boolean) {

        // The ended case; the other branch is at the bottom.
        if (isEnded) {
            isAnimationRunning = false
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
            requireView().findViewById<ImageView>(R.id.textView_Max).isEnabled = true
            // Cleared so setupSeekBar no longer pauses during a later animation.
            isSendGift = false
            requireView().findViewById<LinearLayout>(R.id.linear_Animation).visibility = View.GONE
            isAnimationRunning = false
            // Back tap that leaves the screen, ignored during a drag.
            requireView().findViewById<TextView>(R.id.textView_Back)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (isSeeking) return
                        isBack = true
                        simpleExoPlayer.volume = 0f
                        simpleExoPlayer.playWhenReady = false
                        processOnBack()
                    }
                })
            val preferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext())
            view?.isFocusableInTouchMode = true
            view?.requestFocus()
            // Back key handler: leaves only on ACTION_UP of KEYCODE_BACK while
            // simpleExoPlayer.isLoading is true, after the first-time popup has run and not within
            // 250 ms of a gift tap.
            view?.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                        return true
                    }
                    if (preferences.getBoolean("IS_FIRST_TIME", true)) {
                        return true
                    }
                    if (event?.action != KeyEvent.ACTION_UP) {
                        return false
                    }

                    if (keyCode == KeyEvent.KEYCODE_BACK && simpleExoPlayer.isLoading) {
                        if (preferences.getBoolean("IS_FIRST_TIME", true)) {
                            isBack = true
                        }
                        simpleExoPlayer.volume = 0f
                        simpleExoPlayer.playWhenReady = false
                        processOnBack()
                        return true
                    }
                    return false
                }
            })
            // A user pause from before the animation is kept.
            if (isPlayerPause) {
                simpleExoPlayer.playWhenReady = false
                checkVisible()
            } else {
                simpleExoPlayer.playWhenReady = true
                LogUtil.i("--7")
                requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility =
                    View.INVISIBLE
            }

            // Cleared after the reward flow.
            retainInstance = false

            // Icon swap and sensor listener come back after 250 ms, if still attached.
            handleCallApi.postDelayed({
                if (isVisible && isAdded) {
                    requireView().findViewById<ImageView>(R.id.imageView_Gift)
                        .setImageResource(R.drawable.btn_toss_point)
                    if (::orientationEventListener.isInitialized) {
                        orientationEventListener.enable()
                    }

                }
            }, 250)

            // The first-time popup, if still pending, shows 1500 ms later with the same rules as
            // elsewhere.
            if (preferences.getBoolean("IS_FIRST_TIME", true)) {
                handlerFirstTimeShow.postDelayed({
                    if (isVisible && isAdded) {
                        if (userCtrl.user.id == 0L) {
                            DialogUtil.showPopupRewardFirstTime(
                                requireContext(),
                                1000L,
                                this
                            )
                        } else {
                            DialogUtil.showPopupRewardFirstTime(
                                requireContext(),
                                userCtrl.user.amazing,
                                this
                            )
                        }
                        simpleExoPlayer.playWhenReady = false
                        preferences.edit().putBoolean("IS_FIRST_TIME", false).apply()
                    }
                }, 1500)
            }
        } else {
            // Animation started without a gift send (isSendGift false): show the animation layer.
            if (!isSendGift) {
                requireView().findViewById<LinearLayout>(R.id.linear_Animation).visibility =
                    View.VISIBLE
            }
        }
    }

    // Guests go to login, with the full-screen and edit flags set so the return restores the
    // dialog; from landscape the screen turns portrait after 1 s and login opens after 1 s.
    // Logged-in users toggle the favourite on the server, with the new status logged first.
    override fun onAddFavorite() {
        // User id 0 means not logged in.
        if (userCtrl.user.id == 0L) {
            // Landscape guest: flags for a landscape restore.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isFullScreen = true
                isEditVideo = true
                isBackFromAction = true
                // Both delayed runs use 1000 ms.
                handlerRotates.postDelayed({
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }, 1000)
                // Saves the position and pauses just before login opens.
                handleOpenLogin.postDelayed({
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.playWhenReady = false
                    navigationAggregator.startLoginPoint(
                        true,
                        popBackStack = false,
                        fromDetail = true,
                        isAdd = false,
                        isFromVideoDetail = true
                    )
                }, 1000)
            } else {
                // Portrait guest: login opens immediately.
                isBackFromAction = true
                isEditVideo = true
                currentPosBeforeEdit = simpleExoPlayer.currentPosition
                simpleExoPlayer.playWhenReady = false
                navigationAggregator.startLoginPoint(
                    true,
                    popBackStack = false,
                    fromDetail = true,
                    isAdd = false,
                    isFromVideoDetail = true
                )
            }

        } else {
            // The logged event names the state being switched to.
            val params = Bundle()
            params.putString("content_type", getString(R.string.fa_content_video))
            params.putString("item_id", videoDetail.id)
            params.putString("item_name", videoDetail.title)
            if (isFav) {
                params.putString("favorite_status", getString(R.string.fa_fav_off))
            } else {
                params.putString("favorite_status", getString(R.string.fa_fav_on))
            }
            faUtils.pushActionEvent(R.string.fa_favorite_onoff, params)

            // Results arrive in onDeleteVideoFavoriteSuccess or onAddVideoFavoriteSuccess.
            if (isFav) {
                mPresenter.doDeleteVideoFavorite(videoId)
            } else {
                mPresenter.doAddVideoFavorite(videoId)
            }
        }
    }

    // Guests go to login. Logged-in users open the edit screen, immediately in portrait, or from
    // landscape after turning portrait and waiting 1 s with isOpenFullScreen set so the return
    // rebuilds full screen.
    override fun onEditVideo() {
        // User id 0 means not logged in.
        if (userCtrl.user.id == 0L) {
            isBackFromAction = true
            currentPosBeforeEdit = simpleExoPlayer.currentPosition
            simpleExoPlayer.playWhenReady = false
            navigationAggregator.startLoginPoint(
                showActionClose = true,
                popBackStack = false,
                fromDetail = true,
                isAdd = false,
                isFromVideoDetail = true
            )
        } else {
            val bundle = Bundle()
            bundle.putString(
                "content_type",
                getString(R.string.fa_video_other_function)
            )
            bundle.putString("item_id", getString(R.string.fa_video_edit))
            faUtils.pushActionEvent(R.string.fa_select_item, bundle)
            // From landscape: portrait first, sensor listener off, system bars back.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                isFullScreen = true
                isOpenFullScreen = true
                if (::orientationEventListener.isInitialized) {
                    orientationEventListener.disable()
                }
                mMainActivity.showSystemUI()
                // The edit screen opens 1 s later, with isEditVideo set so the return reopens the
                // dialog.
                handleOpenLogin.postDelayed({
                    isEditVideo = true
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.playWhenReady = false
                    navigationAggregator.openEditVideo(videoId, this)
                }, 1000L)

            } else {
                // Portrait: same flags and position save, edit opens immediately.
                isEditVideo = true
                currentPosBeforeEdit = simpleExoPlayer.currentPosition
                simpleExoPlayer.playWhenReady = false
                mMainActivity.showSystemUI()
                navigationAggregator.openEditVideo(videoId, this)
            }
        }
    }

    // Guests go to login; logged-in users get a delete confirmation, answered through
    // onRequestToDelete.
    override fun onDeleteVideo() {
        if (userCtrl.user.id == 0L) {
            isBackFromAction = true
            currentPosBeforeEdit = simpleExoPlayer.currentPosition
            simpleExoPlayer.playWhenReady = false
            navigationAggregator.startLoginPoint(
                showActionClose = true,
                popBackStack = false,
                fromDetail = true,
                isAdd = false,
                isFromVideoDetail = true
            )
        } else {
            // The confirmation's listener is this fragment.
            DialogUtil.customRequestDialog(
                requireContext(),
                message = getString(R.string.msg_delete_video),
                onDelete = true,
                mListener = this
            )
        }
    }

    // Logs two analytics events, saves the position, pauses with the controls showing and opens
    // the share sheet.
    override fun onShareVideo() {
        val bundle = Bundle()
        bundle.putString("video_id", videoDetail.id)
        bundle.putString(
            "content_type",
            getString(R.string.fa_content_video)
        )
        bundle.putString("item_id", videoDetail.id)
        faUtils.pushActionEvent(R.string.fa_share_button_tap, bundle)
        // A second event with the same fields under fa_share.
        val bundle1 = Bundle()
        bundle1.putString("video_id", videoDetail.id)
        bundle1.putString(
            "content_type",
            getString(R.string.fa_content_video)
        )
        bundle1.putString("item_id", videoDetail.id)
        faUtils.pushActionEvent(R.string.fa_share, bundle1)
        // Saved so the restore can return to this point.
        currentPosBeforeEdit = simpleExoPlayer.currentPosition
        simpleExoPlayer.playWhenReady = false
        checkVisible()
        share(videoDetail.id, videoDetail.title)
    }

    // Asks for confirmation; onReportVideo posts the report.
    override fun onVideoReport() {
        DialogUtil.customRequestDialog(
            requireContext(),
            message = getString(R.string.msg_report_video),
            onReport = true,
            mListener = this
        )
    }

    // Logs the report action and posts it; onReportSuccess shows the result dialog.
    override fun onReportVideo() {
        val bundle = Bundle()
        bundle.putString(
            "content_type",
            getString(R.string.fa_video_other_function)
        )
        bundle.putString("item_id", getString(R.string.fa_video_report))
        faUtils.pushActionEvent(R.string.fa_select_item, bundle)
        // Named argument to the presenter.
        mPresenter.doReportVideo(videoId = videoId)
    }

    // After the first-time popup closes: the sensor listener comes back, and playback resumes
    // unless the user had paused. Does nothing without a view.
    override fun onFirstTimeDismiss() {
        if (view == null) {
            return
        }
        // Disabled while the popup was pending.
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.enable()
        }
        // A user pause is kept with the controls showing.
        if (isPlayerPause) {
            simpleExoPlayer.playWhenReady = false
            checkVisible()
        } else {
            simpleExoPlayer.playWhenReady = true
            LogUtil.i("--8")
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.INVISIBLE
        }
    }

    // Feature dialog closed: the gift button works again and a sensor rotation no longer rebuilds
    // the dialog.
    override fun onDialogDismiss() {
        super<FeatureActionCallback>.onDialogDismiss()
        // findViewById returns null when the layout has no such id.
        if (requireView().findViewById<FrameLayout>(R.id.frame_Gift) != null) {
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
            isOpenDialogFeature = false
        }
    }

    // Opens a related video. Ignored after detach, during a gift animation, during a drag, or
    // before the first-time popup has run; official videos (isTig) open their own screen, others
    // replace the player and open a new detail screen.
    override fun openVideoDetail(pos: Int, video: VideoDTO) {
        if (!isAdded) {
            return
        }
        // A running gift animation blocks navigation.
        if (isAnimationRunning) {
            return
        }
        if (isSeeking) {
            return
        }
        isNeedReload = false
        isBackFromAction = false
        isBackFromFullScreen = false
        val defaultSharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Before the popup has run, taps do nothing.
        if (defaultSharedPreferences.getBoolean("IS_FIRST_TIME", true)) {
            return
        }
        pausePlayer()
        // One more stacked detail screen for processOnBack to clear.
        countVideoDetailOpen++
        val bundle = Bundle()
        bundle.putString("item_id", video.id)
        bundle.putString("item_name", video.title)
        bundle.putString(
            "content_type",
            getString(R.string.fa_posted_video)
        )
        bundle.putString("list", getString(R.string.fa_list_detail_video))
        faUtils.pushActionEvent(R.string.fa_video_thumbnail_tap, bundle)
        // isTig videos use the official detail screen and keep this player.
        if (video.isTig) {
            navigationAggregator.openOfficialVideoDetailFragment(video)
        } else {
            // The player is released before the new detail screen builds its own.
            simpleExoPlayer.release()
            navigationAggregator.openVideoDetailFragment(video.id, false)
        }
    }

    // Logs the group count and the language of the first format in each track group.
    private fun logMediaTrackGroup() {
        // One log pair per group.
        for (i in 0 until simpleExoPlayer.currentTrackGroups.length) {
            LogUtil.i(simpleExoPlayer.currentTrackGroups.length.toString())
            LogUtil.i(simpleExoPlayer.currentTrackGroups[i].getFormat(0).language.toString())
        }
    }

    // After the base handling, marks the failure, enables the gift button, clears loading when
    // visible, and shows the no-connection dialog only for IOException; other errors show nothing
    // here.
    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        if (!isAdded) {
            return
        }
        // Also lets the back button and key leave before the first-time popup has run.
        isLoadApiFail = true
        requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
        if (isVisible) {
            isLoading(false)
            var errorMsg = getString(R.string.msg_sv_error)
            var isError = false
            // Only network I/O errors get the dialog.
            if (throwable is IOException) {
                errorMsg = getString(R.string.msg_no_internet_connection)
                isError = true
            }
            // errorMsg only reaches the dialog in the IOException case.
            if (isError) {
                DialogUtil.customDialogNoInternet(
                    mMainActivity,
                    message = errorMsg,
                    isVideoDetailFragment = true,
                    listener = this
                )
            }
        }
    }

    // Re-enables the gift button.
    override fun onRefreshFragment() {
        requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
    }

    // After the edit screen closes without a reload: stays paused with the controls showing and
    // reopens the feature dialog in the orientation the edit began from.
    override fun editVideoCLose() {
        super<StartVideoDetailListener>.editVideoCLose()
        if (!isAdded) {
            return
        }
        // The edit return keeps the player paused.
        simpleExoPlayer.playWhenReady = false
        checkVisible()
        // isFullScreen is set when the edit began from landscape.
        if (isFullScreen) {
            isClick = true
            isClickFullScreen = true
            isCliCkOffFullScreen = false
            mMainActivity.hideSystemUI()
            config = 2
            positionFromFullScreen = simpleExoPlayer.currentPosition
            if (::orientationEventListener.isInitialized) {
                orientationEventListener.enable()
            }
            isBackFromFullScreen = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isFullScreen = false
            showDialogFeature(true)
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = false
        } else {
            positionFromFullScreen = simpleExoPlayer.currentPosition
            isBackFromFullScreen = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            isFullScreen = false
            showDialogFeature(false)
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = false
        }
    }

    // Shows the overlay with the seek-bar set for the layout, and the replay-only controls when
    // isEnd is set. In landscape after a return from full screen it switches the flags back to
    // portrait and shows the portrait bar instead.
    private fun checkVisible() {
        requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
        // isLandScape is the fragment's flag, not the configuration.
        if (isLandScape) {
            LogUtil.e("LandScape")
            // Normal landscape: the landscape bar row shows.
            if (!isBackFromFullScreen) {
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.INVISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.VISIBLE
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
            } else {
                // Coming back from full screen the landscape flags are cleared here.
                isLandScape = false
                isFullScreen = false
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
            }

        } else {
            LogUtil.e("Por")
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
        }

        // The player reported STATE_ENDED: only replay shows.
        if (isEnd) {
            requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.GONE
        }
    }

    // Rebuilds the feature dialog with the current owner, favourite, wipe, login and failure state
    // for the given orientation. Does nothing until the dialog has been created once by a tap on
    // an "other" button.
    private fun showDialogFeature(isLandScape: Boolean = false) {
        // Nothing happens before the first dialog exists.
        if (this::featureDialog.isInitialized) {
            featureDialog.dismiss()
            featureDialog = FeatureDialogFragment(
                isOwner,
                isFav,
                videoDetail.is_wipe_video,
                isLogin,
                isLoadApiFail,
                this,
                isLandScape
            )
            // Lets a later sensor rotation rebuild it again.
            isOpenDialogFeature = true
            fragmentManager?.let { featureDialog.show(it, "dialog") }
        }
    }

    // Shares a text made of the title with a suffix, plus hashtags and a link ending in the video
    // id, through shareToSNS with this fragment.
    private fun share(videoId: String, title: String) {
        // The video id is the last part of the link path, followed by a query string.
        val link =
            "\n#MEIJIN #名人 #すごい動画 #アメイジングメイジン\nhttps://share.example/videos/$videoId?openExternalBrowser=1"
        // The title has a suffix added before it is passed on.
        shareToSNS.shareText(title + "MEIJIN", link, this)

    }

    // Opens the video URL with MediaMetadataRetriever on an io thread and reads one frame; the
    // result is true when a frame came back. The subscription is added to compositeDisposable so
    // onDestroy disposes it, and errors are only logged. A null URL does nothing.
    private fun getVideoFrameBitMap(mCurrentUrl: String?) {
        // Runs only for a non-null URL, which is `this` inside the block.
        mCurrentUrl?.run {
            // subscribeOn applies to the callable wherever it appears in the chain, so the
            // retriever runs on the io scheduler and the result arrives on the main thread.
            compositeDisposable.add(
                // Grabs a frame of the video off the main thread
                Observable.fromCallable {
                    // One retriever per call, released in finally whether setDataSource or the
                    // frame read succeeds or throws.
                    val retriever = MediaMetadataRetriever()
                    try {
                        // Empty header map for the network request.
                        retriever.setDataSource(this, HashMap<String, String>())
                        // frameAtTime with no argument reads a frame at the retriever's default
                        // time.
                        retriever.frameAtTime != null
                    } finally {
                        // Released in every case, including when an exception goes to the error
                        // consumer.
                        retriever.release()
                    }
                }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, { LogUtil.e(it.toString()) })
            )
        }
    }

}
