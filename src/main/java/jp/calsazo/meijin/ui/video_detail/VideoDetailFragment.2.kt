package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.OnSingleClickListener

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback, IDialogListener, VideoDetailView, View.OnTouchListener, RewardListener, StartVideoDetailListener {

    /**
     * These flags live in the companion object, so every instance of this fragment shares them and
     * they keep their values when the fragment is recreated. isNeedReload, isBackFromAction and
     * videoDuration are read here but not reset in init.
     */
    companion object {
        private var isBack = false
        private var isBackFromAction = false
        private var isNeedReload = false
        private var videoDuration = 0
    }

    @Inject
    lateinit var mPresenter: VideoDetailPresenter

    @Inject
    lateinit var faUtils: FaUtils

    private var videoId: String = ""
    private var isDetail = false

    var isPlayerPause = false

    private var currentPos: Long = 0L

    private var isNext10s = false
    private var isCliCkOffFullScreen = false
    var isSeeking = false
    private var isCallApi = false

    private var isClickNext = false
    private var isClickFullScreen = false
    private var isLoadApiFail = false
    private var isClick = false

    private var progessiveMediaSourceFactory: ProgressiveMediaSource.Factory? = null
    private var concatenatingMediaSource: ConcatenatingMediaSource? = null
    lateinit var simpleExoPlayer: SimpleExoPlayer

    var isVideoEnd = false
    private var isLandScape = false
    private var isShow = false
    private var isBackFromFullScreen = false

    private var mLastClickTime: Long = 0
    private var mAppWidth = 0

    override fun init(view: View) {
        getComponent().inject(this)
        faUtils.pushScreen(R.string.UA0100)
        isClickFullScreen = false
        isCliCkOffFullScreen = true
        isClick = true

        /*Default we not allow to rotate the screen from sensor*/
        mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (arguments != null) {
            val args = arguments
            // A missing VIDEO_ID becomes an empty string, which is still passed to
            // doGetVideoDetail.
            videoId = args?.getString("VIDEO_ID") ?: ""
            /*We will get this value so that we know when set up we move to detail screen*/
            isDetail = arguments!!.getBoolean("VIDEO_OPEN_DETAIL")

        }

        /*Set movie for player view*/
        doOnBeforeSetMovie()

        progessiveMediaSourceFactory = ProgressiveMediaSource.Factory(doOnBeforeSetMovie())
        concatenatingMediaSource = ConcatenatingMediaSource()

        /*Reset the seek bars when the video is not reloaded*/
        if (!isNeedReload) {
            // Seek bar progress and max are in whole seconds (milliseconds / 1000), not
            // milliseconds.
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = 0
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = 0
        }

        /*Call api video detail*/
        mPresenter.doGetVideoDetail(videoId)
        /*Hide the action layout in portrait*/
        val res = resources
        // The action layout is hidden only when init runs in portrait. In landscape it keeps its
        // current visibility.
        if (res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.i("--2")
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.GONE
        }

        /*Using for set layout for Icon center screen and gravity to center. */
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        // The start/pause icon gets 30 dp side margins, converted to pixels, so it stays clear of
        // the 10 s buttons next to it.
        params.setMargins(Utils.dpToPx(30), 0, Utils.dpToPx(30), 0)
        requireView().findViewById<ImageView>(R.id.imageView_StartPause).layoutParams = params

        /*Set click listener*/
        requireView().findViewById<ImageView>(R.id.imageView_StartPause).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Every control returns early while isSeeking is set, so a tap cannot act on a
                // position that is still changing.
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
                // ExoPlayer reports a negative duration (C.TIME_UNSET) until the length is known.
                // This guard ignores the tap before then.
                if (simpleExoPlayer.duration > 0) {
                    LogUtil.i("================== CHECK ===================")
                    // Playback is paused and the action layout shown before the seek, so the user
                    // lands on a still frame with controls visible.
                    simpleExoPlayer.playWhenReady = false
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
                    if (simpleExoPlayer.duration > 10000) {
                        /*Less than 10s left: seek to the end and show only the replay button*/
                        if (simpleExoPlayer.currentPosition + 10000 > simpleExoPlayer.duration) {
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
                            // These flags are set only on the first forward jump, while isCallApi
                            // and isClickNext are still false. Later jumps just seek.
                            if (simpleExoPlayer.duration > 10000 && !isCallApi && !isClickNext) {
                                isNext10s = true
                                isCallApi = true
                                isClickNext = true
                            }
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

                    currentPos = simpleExoPlayer.duration
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.imageView_Prev10s).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (this@VideoDetailFragment.isSeeking)
                    return
                videoPrev10Second()
            }
        })

        requireView().findViewById<ImageView>(R.id.textView_Max).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (this@VideoDetailFragment.isSeeking)
                    return
                // The analytics event reads the selected state before openVideoFullScreen runs. It
                // therefore records which way the toggle is going: on when not selected, off when
                // selected.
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
        requireView().findViewById<TextView>(R.id.textView_Home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (this@VideoDetailFragment.isSeeking)
                    return
                // Home does nothing until IS_FIRST_TIME has been stored as false. The missing-key
                // default of true blocks it.
                if (preferences.getBoolean("IS_FIRST_TIME", true))
                    return

                isBack = true
                setMuteExoPlayer()
                processOnBack()
            }
        })

        /*Add click listener for Player*/
        requireView().findViewById<RelativeLayout>(R.id.relative_Player).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                /*Add a boolean variable to avoid over click on seek and player view*/
                if (this@VideoDetailFragment.isSeeking)
                    return

                LogUtil.i("============= CHECK 1 ============")
                // After returning from full screen, a tap only shows the seek bar. Otherwise it
                // pauses playback and shows the action layout.
                if (isBackFromFullScreen)
                {
                    requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
                }
                else
                {
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.relative_Action).isEnabled = true
                    simpleExoPlayer.playWhenReady = false

                    /*This for full screen, not display in portrait*/
                    if (isLandScape) {
                        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
                    }

                }
                isPlayerPause = true
                isShow = false
            }
        })

        /*Replay the video from the start*/
        requireView().findViewById<ImageView>(R.id.imageView_Replay).setOnClickListener(object : OnSingleClickListener(500) {
            override fun onSingleClick(v: View) {
                if (this@VideoDetailFragment.isSeeking)
                    return
                // Replay restarts from 0 and clears isVideoEnd, which turns forward jumps back on.
                simpleExoPlayer.seekTo(0)
                simpleExoPlayer.playWhenReady = true
                isVideoEnd = false
                isPlayerPause = false
            }
        })

        requireView().findViewById<LinearLayout>(R.id.lnFullAction).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (this@VideoDetailFragment.isSeeking) return
                onFullActionClick()
                isVideoEnd = false
                isPlayerPause = false
            }
        })

        requireView().findViewById<TextView>(R.id.textView_Back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                if (this@VideoDetailFragment.isSeeking)
                    return
                // A failed API load skips the IS_FIRST_TIME check so the user can always go back.
                if(isLoadApiFail()) {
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
        view.requestFocus()
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                /*Add this block because avoid double/triple click quickly, and make sure always not over 1 request*/
                val SPAM_TIME = 250
                // Any key that arrives within 250 ms of mLastClickTime is consumed and ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < SPAM_TIME) {
                    return true
                }

                // When the detail API has failed, back is allowed before the IS_FIRST_TIME check.
                // This keeps the user from being stuck on a screen that never loaded.
                if(isLoadApiFail()){
                    isBack  = true
                    setMuteExoPlayer()
                    processOnBack()
                    return true
                }

                // IS_FIRST_TIME defaults to true when unset. Until it is stored as false, every
                // key, including hardware back, is consumed here and the screen cannot be left
                // this way.
                if (preferences.getBoolean("IS_FIRST_TIME", true))
                    return true
                /*Button back clicked*/
                if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    /*For case we access seek bar more than 1 times*/
                    if (requireView().findViewById<PreviewSeekBar>(R.id.seekBar) == null)
                        return true

                    if (requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull) == null)
                        return true

                    if (this@VideoDetailFragment.isSeeking)
                        return true

                    /*Make the boolean variable for back*/
                    if (preferences.getBoolean("IS_FIRST_TIME", true)) {
                        isBack = true
                    }

                    setMuteExoPlayer()
                    processOnBack()
                    return true
                }
                return false
            }
        })
        mAppWidth = Utils.getAppWidthByPixel(mMainActivity)

        /*Mutiple click on full screen in a screen video*/
        initToggleFullscreen()
        requireView().findViewById<RelativeLayout>(R.id.relative_Action).setOnTouchListener(this)

        /*Using for swipe after click video finish*/

        setSwipeListener(true)

        simpleExoPlayer.apply {
            // Max is set only once the duration is known. For example, 95500 ms becomes a max of
            // 95, because integer division drops the fraction.
            if (duration > 0) {

                /*Set max for seek bar*/
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).max = (simpleExoPlayer.duration / 1000).toInt()
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).max = (simpleExoPlayer.duration / 1000).toInt()

                // The length is kept in seconds in the shared companion field, so other instances
                // see the last loaded value.
                videoDuration = (simpleExoPlayer.duration / 1000).toInt()
            }

        }

        // When returning from an action or from full screen, the action layout is shown again
        // instead of staying hidden.
        if (isBackFromAction || isBackFromFullScreen) {

            /*Show main menu in screen*/
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE

        }
    }

}
