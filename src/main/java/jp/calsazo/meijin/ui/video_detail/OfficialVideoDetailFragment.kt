/*
 * Plays one video described by a TigContent argument in ExoPlayer, with a TigView overlay and
 * TigController supplying the on-screen controls and item taps. init builds the player, choosing
 * HLS when the URL ends in ".m3u8" and progressive playback otherwise. It registers the fragment
 * as both the controller's event listener and its UI listener, then sets up orientation handling
 * and swipe-to-dismiss. Player state flows to the controller through notifyPlayerState and a 100
 * ms timer that reports position and duration. The controller calls back through onSeek,
 * onClickPlay, onOpenItem and onClickBack, while lifecycle methods pause, resume and remember play
 * state across backgrounding and across the external browser opened for an item.
 */
package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.volokh.danylo.hashtaghelper.HashTagHelper

import java.io.IOException
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.widget.swipe.SwipeBackLayout
import jp.calsazo.meijin.widget.swipe.tools.Util
import jp.zenvebex.tigsdk.core.TigApiClient
import jp.zenvebex.tigsdk.core.TigContent
import jp.zenvebex.tigsdk.core.TigController
import jp.zenvebex.tigsdk.core.TigItem
import jp.zenvebex.tigsdk.core.TigView

/**
 * The lint suppression is needed because the code pins the activity to portrait or landscape
 * through requestedOrientation; the orientation listener later hands control back to the sensor.
 */
@SuppressLint("SourceLockedOrientationActivity")
class OfficialVideoDetailFragment : BaseFragment(R.layout.fragment_official_video_detail),
    TigController.TigEventListener,
    TigController.UIEventListener {

    /**
     * Supplies the injector; onCreate calls inject on it, and that must happen before init reads
     * faUtils or navigationAggregator.
     */
    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private lateinit var orientationEventListener: OrientationEventListener

    /**
     * Stays 0 when the app width is reported as 0; onConfigurationChanged then falls back to the
     * official_video_height dimension.
     */
    private var mVideoHeight : Int = 0// mAppWidth * 9 / 16

    /**
     * Set in onPause only when the player was playing. onResume consumes it only on the path that
     * is not a return from the browser.
     */
    private var isPlayingBeforeDiveBackground = false

    /**
     * Set by openWebInChromeCustomTabs and cleared by the first onResume that follows, so the
     * restore happens once per opened item.
     */
    private var isBackFromChromeCustomTabs = false

    /**
     * Play flag and position captured just before the item URL is opened; onResume reapplies them.
     */
    private var isPlayingBeforeChromeCustomTabs: Boolean = false
    private var positionBeforeChromeCustomTabs: Long = 0

    private var mAppWidth = 0

    /**
     * Assigned in init from the arguments; an empty TigContent is used when the argument is
     * missing or has another type.
     */
    private lateinit var content: TigContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts locked to portrait. The orientation listener switches to
        // SCREEN_ORIENTATION_SENSOR once the device is actually held upright.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        component.inject(this)
    }

    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0120)
        // init values
        APP_ACCESS_TOKEN = "YOUR_TIG_APP_ACCESS_TOKEN"
        // Sizes the player to 16:9 of the app width using integer division, so a width of 1080
        // gives 1080 * 9 / 16 = 607.
        mAppWidth = Utils.getAppWidthByPixel(mMainActivity)
        if (mAppWidth != 0) {
            mVideoHeight = mAppWidth * 9 / 16
            requireView().findViewById<RelativeLayout>(R.id.playerLayout).layoutParams.height =
                mVideoHeight
        }

        // This is a plain let, not ?.let, so it runs even when the argument is null and the
        // fallback assignment still initialises the lateinit content.
        arguments
            ?.getSerializable(TIG_CONTENT)
            .let { content = it as? TigContent ?: TigContent() }

        requireView().findViewById<TextView>(R.id.tvTitle).text = content.title
        requireView().findViewById<TextView>(R.id.tvDescription).text = content.description

        // The view has to exist before the controller is created, because setTigView hands it to
        // the controller.
        tigView = TigView(requireContext())
        tigView!!.setVisibleBalloonButton(false)

        tigController = TigController(
            requireContext(),
            TigApiClient.getInstance(APP_ACCESS_TOKEN)
        )

        tigController.setTigView(tigView)
        tigController.setTigEventListner(this@OfficialVideoDetailFragment)
        tigController.setUIEventListener(this@OfficialVideoDetailFragment)

        // Loads the controller's data for this content's identifier; onPrepared is only logged.
        tigController.prepare(content.identifier)
        requireView().findViewById<FrameLayout>(R.id.container).addView(tigView)

        // set movie
        val videoUrl = content.videoUrl
        // Only the URL suffix decides the source type. Each branch builds a new player and starts
        // playback immediately.
        if (videoUrl.endsWith(".m3u8")) {
            setHLS(videoUrl)
        } else {
            setMP4(videoUrl)
        }

        // handle "hashtag"
        HashTagHelper.Creator.create(resources.getColor(R.color.darkSkyBlue, null)) {
            // A hashtag tap pauses the video and sets isPlayerPause, so onResume does not
            // auto-play when the user comes back from the hashtag screen.
            simpleExoPlayer.playWhenReady = false
            isPlayerPause = true
            navigationAggregator.startHashTagVideo(hashTagName = it)
        }.handle(requireView().findViewById(R.id.tvDescription))

        // May leave orientationEventListener uninitialised, which is why every other use checks
        // isInitialized.
        initToggleFullscreen()

        requireView().findViewById<ImageView>(R.id.btn_fullscreen).apply {
            setOnClickListener {
                // Forces landscape. The listener releases the lock to the sensor once the device
                // is turned, so rotating back to portrait works again.
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        setSwipeListener(true)
    }

    /**
     * Passing false removes the listener. init only ever passes true.
     */
    private fun setSwipeListener(isSwipe: Boolean) {
        if (isSwipe) {
            requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout).setSwipeBackListener(object :
                SwipeBackLayout.OnSwipeBackListener {
                override fun onViewPositionChanged(mView: View?, swipeBackFraction: Float, swipeBackFactor: Float) {
                    // Forwards the slide fraction so the shared swipe helper can animate along
                    // with the drag.
                    Util.onPanelSlide(swipeBackFraction)
                }

                override fun onViewSwipeFinished(mView: View?, isEnd: Boolean) {
                    if (isEnd) {
                        // Pops this fragment only when the swipe completes, not when it is
                        // cancelled.
                        fragmentManager?.popBackStack()
                    }
                }
            })
        } else {
            requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout).setSwipeBackListener(null)
        }

    }

    /**
     * Tears down in order: dispose the controller, stop orientation callbacks, release the player,
     * then restore portrait and the system UI that landscape mode hid.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clean up
        tigController.dispose()

        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }

        simpleExoPlayer.playWhenReady = false
        // After release the player cannot be reused; a new one is only built through
        // doOnBeforeSetMovie.
        simpleExoPlayer.release()

        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }

        mMainActivity.showSystemUI()
    }

    /**
     * Disables the orientation listener again in case onDestroyView was skipped or the listener
     * was re-enabled.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
    }

    /**
     * Records whether playback was active before pausing. pausePlayer clears playWhenReady, so the
     * flag has to be read first.
     */
    override fun onPause() {
        super.onPause()
        if (simpleExoPlayer.playWhenReady) {
            isPlayingBeforeDiveBackground = true
        }
        pausePlayer()

        // Stops the position reports while in the background; onResume calls createTimer to
        // restart them.
        clearTimer()

        // Pause
        simpleExoPlayer.playWhenReady = false
        tigController.onPause()

        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
    }

    /**
     * Re-enables orientation tracking when the listener exists and the device can report
     * orientation, then resumes the controller before deciding whether to play.
     */
    override fun onResume() {
        super.onResume()
        if (::orientationEventListener.isInitialized) {
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable()
            }
        }
        tigController.onResume()

        if (isBackFromChromeCustomTabs) {
            // Rebuilds the source only when none was ever prepared; otherwise the existing player
            // keeps its position and only its play flag is restored.
            if (mediaSource == null) {
                content.videoUrl.let { videoUrl ->
                    if (videoUrl.endsWith(".m3u8")) {
                        setHLS(videoUrl)
                    } else {
                        setMP4(videoUrl)
                    }
                }
                // A freshly built player starts at 0, so it seeks back to the position captured
                // before the item URL was opened.
                simpleExoPlayer.seekTo(positionBeforeChromeCustomTabs)
            }
            simpleExoPlayer.playWhenReady = isPlayingBeforeChromeCustomTabs
            isBackFromChromeCustomTabs = false
        } else {
            // Auto-plays only when the overlay reports the player as paused, playback was active
            // before backgrounding, and the user has not paused by a click or a hashtag tap.
            if (tigView?.isPlayerPaused == true && isPlayingBeforeDiveBackground) {
                if (!isPlayerPause) {
                    simpleExoPlayer.playWhenReady = true
                    isPlayingBeforeDiveBackground = false
                }
            }
        }

        // createTimer cancels any earlier timer first, so calling it on every resume never leaves
        // two timers running.
        createTimer()
    }

    /**
     * Landscape fills the screen with the player and hides the system UI; portrait restores the
     * 16:9 height and shows the system UI.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                requireView().findViewById<RelativeLayout>(R.id.playerLayout).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                mMainActivity.hideSystemUI()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                // Uses the dimension resource when the app width was 0 in init and no height could
                // be computed.
                val height = if (mVideoHeight == 0) resources.getDimensionPixelSize(R.dimen.official_video_height) else mVideoHeight
                requireView().findViewById<RelativeLayout>(R.id.playerLayout).layoutParams.height = height
                mMainActivity.showSystemUI()
            }
        }

        super.onConfigurationChanged(newConfig)
    }

    /**
     * Returns early unless this fragment is the one currently in main_activity_container, so no
     * listener is created in that case.
     */
    private fun initToggleFullscreen() {
        if (fragmentManager?.findFragmentById(R.id.main_activity_container) !is OfficialVideoDetailFragment) return

        orientationEventListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                // Degrees from 50 to 129 or from 231 to 310 count as landscape; everything else
                // counts as portrait. For example, 90 is landscape, while 180, 20 and the unknown
                // value -1 all count as portrait.
                val isPortrait = !(orientation <= 310 && orientation >= 50 &&
                    (130 > orientation || 230 < orientation))

                val requestedOrientation = activity?.requestedOrientation

                // Hand rotation back to the sensor once the device matches the requested orientation
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && isPortrait
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !isPortrait
                ) {
                    // Once the device matches the forced orientation, rotation goes back to the
                    // sensor, so the forced mode acts only until the user turns the device.
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }
        }

        if (::orientationEventListener.isInitialized) {
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable()
            }
        }
    }

    /**
     * A null timer means no reports are sent; the posted callbacks check it before doing anything.
     */
    private var _intervalTimer: Timer? = null

    /**
     * Timer ticks run on a background thread, so each report is posted here to run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Cancels any running timer before creating a new one, so at most one timer ever exists. It is
     * synchronized with clearTimer on the fragment.
     */
    @Synchronized
    private fun createTimer() {
        _intervalTimer?.cancel()

        // A daemon thread ticks every REFRESH_INTERVAL (100) ms, starting immediately, and the
        // main thread reports position and duration to the Tig controller on each tick.
        _intervalTimer = Timer(true)
        _intervalTimer?.schedule(object : TimerTask() {
            override fun run() {
                mainHandler.post {
                    // Skips ticks that were already posted before clearTimer ran, so no report
                    // follows a stop.
                    if (_intervalTimer != null) {
                        tigController.notifyCurrentTime(
                            simpleExoPlayer.currentPosition, simpleExoPlayer.duration
                        )
                    }
                }
            }
        }, 0L, REFRESH_INTERVAL.toLong())
    }

    @Synchronized
    private fun clearTimer() {
        _intervalTimer?.cancel()
        // Setting the field to null is what the posted callbacks test; cancel alone would not stop
        // ticks that are already queued.
        _intervalTimer = null
    }

    companion object {
        /**
         * Bundle key written by newInstance and read in init.
         */
        const val TIG_CONTENT = "TIG_CONTENT"

        /**
         * Lives in the companion, so it is shared by every instance of this fragment and keeps its
         * value after a fragment is destroyed.
         */
        private var isPlayerPause: Boolean = false

        /**
         * Passes the content through the arguments bundle so it can be read again in init.
         */
        fun newInstance(tigContent: TigContent): OfficialVideoDetailFragment {
            val fragment = OfficialVideoDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(TIG_CONTENT, tigContent)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var tigView: TigView? = null

    private lateinit var tigController: TigController

    /**
     * Passed to TigApiClient.getInstance when init builds the controller; init assigns it again
     * before that call.
     */
    private var APP_ACCESS_TOKEN = "YOUR_TIG_APP_ACCESS_TOKEN"

    /**
     * Timer period in milliseconds for the position reports.
     */
    private val REFRESH_INTERVAL = 100


    /**
     * Last source handed to the player; onResume tests it for null before rebuilding.
     */
    private var mediaSource: MediaSource? = null
    /**
     * Builds a new player through doOnBeforeSetMovie, wraps the URL in a progressive source using
     * the default extractors, then prepares and starts it.
     */
    private fun setMP4(uri: String) {
        LogUtil.d("load mp4")
        val handler = Handler()
        val dataSourceFactory = doOnBeforeSetMovie()

        // Prepare a factory to get a Extractor.
        val extractorsFactory = DefaultExtractorsFactory()
        doOnAfterSetMovie(
            ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(Uri.parse(uri))
        )
    }

    /**
     * Chunkless preparation lets ExoPlayer prepare from the playlist's format information without
     * first loading media segments. The result is then prepared and started like the MP4 path.
     */
    private fun setHLS(uri: String) {
        LogUtil.d("load HLS")
        val handler = Handler()
        val dataSourceFactory = doOnBeforeSetMovie()
        val hlsMediaSource =
            HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true)
                .createMediaSource(Uri.parse(uri))
        hlsMediaSource.addEventListener(handler, object : MediaSourceEventListener {
            override fun onDownstreamFormatChanged(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                mediaLoadData: MediaLoadData
            ) {
            }

            override fun onLoadCanceled(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
            }

            override fun onLoadCompleted(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
            }

            override fun onLoadError(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
                error: IOException,
                wasCanceled: Boolean
            ) {
            }

            override fun onLoadStarted(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
            }

            override fun onUpstreamDiscarded(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId,
                mediaLoadData: MediaLoadData
            ) {
            }
        })
        doOnAfterSetMovie(hlsMediaSource)
    }

    /**
     * Each call builds a new track selector and player and attaches the player to the PlayerView.
     * It returns the data source factory the caller uses for its media source.
     */
    private fun doOnBeforeSetMovie(): DataSource.Factory {
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        val trackSelector: TrackSelector = DefaultTrackSelector(requireContext(), videoTrackSelectionFactory)

        // Model
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build()

        // View
        val playerView = requireView().findViewById(R.id.playerVideoView) as PlayerView

        playerView.player = simpleExoPlayer


        // The bandwidth meter is shared with the player, so bytes loaded through this factory feed
        // adaptive track selection.
        return DefaultDataSourceFactory(
            requireContext(),
            com.google.android.exoplayer2.util.Util.getUserAgent(requireContext(), getString(R.string.app_name)),
            bandwidthMeter
        )
    }

    /**
     * Must follow doOnBeforeSetMovie, because it configures the simpleExoPlayer that call just
     * created. It sets looping, attaches the state listener, prepares the source and starts
     * playback.
     */
    private fun doOnAfterSetMovie(mediaSource: MediaSource) {
        LogUtil.d("doOnAfterSetMovie")

        simpleExoPlayer.repeatMode = Player.REPEAT_MODE_ONE

        // player listener
        simpleExoPlayer.addListener(object : Player.EventListener {
            override fun onTimelineChanged(
                timeline: Timeline,
                manifest: Any?,
                reason: Int
            ) {
                LogUtil.d("Player.EventListener.onTimelineChanged")
            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {
                LogUtil.d("Player.EventListener.onTracksChanged")
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                LogUtil.d("Player.EventListener.onLoadingChanged")
            }

            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                LogUtil.d("Player.EventListener.onPlayerStateChanged: " + playWhenReady + " - " + playbackState)
                // When buffering
                if (playWhenReady && playbackState == Player.STATE_BUFFERING)
                    requireView().findViewById<ProgressBar>(R.id.playerLoadingSpinner).visibility = View.VISIBLE
                else
                    requireView().findViewById<ProgressBar>(R.id.playerLoadingSpinner).visibility = View.GONE

                // The end case needs a known positive duration, a position at or past it and
                // STATE_ENDED. It then shows the replay layer, tells the controller ENDED and
                // stops the timer; onClickPlay restarts the timer and seeks to 0.
                if (simpleExoPlayer.duration > 0 && simpleExoPlayer.currentPosition >= simpleExoPlayer.duration && playbackState == Player.STATE_ENDED) {
                    simpleExoPlayer.playWhenReady = false
                    requireView().findViewById<View>(R.id.playerReplayLayer).visibility = View.VISIBLE
                    tigController.notifyPlayerState(TigController.TigPlayerState.ENDED)
                    clearTimer()
                } else {
                    requireView().findViewById<View>(R.id.playerReplayLayer).visibility = View.GONE
                    // Every other state change hides the replay layer and reports PLAYING or
                    // PAUSED from playWhenReady alone.
                    if (playWhenReady) {
                        tigController.notifyPlayerState(TigController.TigPlayerState.PLAYING)
                    } else {
                        tigController.notifyPlayerState(TigController.TigPlayerState.PAUSED)
                    }
                }
            }

            // Every playback error, whatever its cause, shows the no-internet dialog.
            override fun onPlayerError(e: ExoPlaybackException) {
                LogUtil.e("Player.EventListener.onPlayerError : " + e.message)
                val res = getString(R.string.msg_no_internet_connection)
                DialogUtil.customDialogNoInternet(mMainActivity, message = res)

            }

            override fun onPositionDiscontinuity(reason: Int) {
                LogUtil.d("Player.TigEventListener::onPositionDiscontinuity")
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                LogUtil.d("Player.TigEventListener::onPlaybackParametersChanged")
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

        this.mediaSource = mediaSource
        simpleExoPlayer.prepare(mediaSource)
        requireView().findViewById<PlayerView>(R.id.playerVideoView)?.requestFocus()
        // The built-in controls are off, so play, pause and seek arrive through the controller's
        // onClickPlay and onSeek.
        requireView().findViewById<PlayerView>(R.id.playerVideoView)?.useController = false
        simpleExoPlayer.playWhenReady = true
    }

    /**
     * Pauses and tells the controller right away instead of waiting for the player's state
     * callback.
     */
    private fun pausePlayer() {
        // Pause the movie.
        simpleExoPlayer.playWhenReady = false

        tigController.notifyPlayerState(TigController.TigPlayerState.PAUSED)
    }

    /**
     * Intermediate seek states only disable swipe-back, so dragging the seek bar cannot dismiss
     * the screen. On END, swipe-back is enabled again and the player jumps to the final position.
     */
    override fun onSeek(
        controller: TigController?,
        state: TigController.SeekState,
        position: Long,
        isEndPosition: Boolean
    ) {
        LogUtil.i(
            "TigController.UIEventListener.onSeek : " +
                    "state=" + state + ", " +
                    "position=" + position + ", " +
                    "isEndPosition " + isEndPosition
        )

        requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout).setSwipeEnable(false)
        if (state == TigController.SeekState.END) {
            requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout).setSwipeEnable(true)
            simpleExoPlayer.seekTo(position)
        }
    }

    override fun onPrepared(controller: TigController?) {
        LogUtil.i("TigController.TigEventListener.onPrepared")
    }

    override fun onOpenItem(
        controller: TigController?,
        stockItem: TigItem
    ) {
        LogUtil.i("TigController.TigEventListener.onOpenItem")
        // Opening an item records the player state so onResume can restore it on return.
        openWebInChromeCustomTabs(stockItem.url)
    }

    override fun onStockItem(
        controller: TigController?,
        item: TigItem?
    ) {
        LogUtil.i("TigController.TigEventListener.onStockItem")
    }

    override fun onError(
        controller: TigController?,
        error: TigController.TigError?,
        message: String?
    ) {
        LogUtil.e("TigController.TigEventListener.onError")
    }

    /**
     * Replays from the start when playback has reached the end. For example, with duration 60000
     * and position 60000 it restarts the timer, seeks to 0 and then toggles playback on.
     */
    override fun onClickPlay(controller: TigController?) {
        LogUtil.i("TigController.UIEventListener.onClickPlay")
        if (simpleExoPlayer.duration > 0) {
            val currentPosition = simpleExoPlayer.currentPosition
            if (currentPosition >= simpleExoPlayer.duration) {
                createTimer()
                simpleExoPlayer.seekTo(0)
            }
        }
        // Stores whether this click pauses playback, so it is false when this click starts
        // playback and true when it pauses. onResume reads it to decide whether to auto-play.
        isPlayerPause = simpleExoPlayer.playWhenReady
        // Flips the play flag; the player listener then reports PLAYING or PAUSED to the
        // controller.
        simpleExoPlayer.playWhenReady = !simpleExoPlayer.playWhenReady
    }

    override fun onClickBack(controller: TigController?) {
        LogUtil.i("TigController.UIEventListener.onClickBackButton")
        // Sends the overlay's back button through the activity's back handling.
        mMainActivity.onBackPressed()
    }

    /**
     * Captures the play flag and position before launching, then opens the URL with an ACTION_VIEW
     * intent; onResume restores the player when the user returns.
     */
    private fun openWebInChromeCustomTabs(url: String) {
        isBackFromChromeCustomTabs = true
        isPlayingBeforeChromeCustomTabs = simpleExoPlayer.playWhenReady
        positionBeforeChromeCustomTabs = simpleExoPlayer.currentPosition
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
