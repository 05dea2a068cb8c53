package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Handler
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import io.reactivex.disposables.CompositeDisposable
import jp.calsazo.meijin.R
import jp.calsazo.meijin.event.MyPageReloadEvent
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.FeatureDialogFragment
import org.greenrobot.eventbus.EventBus

/**
 * Suppressed because the fragment forces portrait through requestedOrientation on stop and
 * teardown.
 */
@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback, IDialogListener,
    VideoDetailView, View.OnTouchListener,
    RewardListener,
    StartVideoDetailListener {
    companion object {
        /**
         * Kept in the companion object, so the saved position is shared by every instance and
         * outlives the fragment that wrote it.
         */
        private var currentPosBeforeEdit: Long = 0
    }

    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private var mediaSource: MediaSource? = null
    private var isLandScape: Boolean = false

    private val handler = Handler()
    private val compositeDisposable = CompositeDisposable()

    private var isPause: Boolean = false

    private lateinit var orientationEventListener: OrientationEventListener

    private var handlerRotates: Handler = Handler()
    lateinit var animationMarquee: Animation

    private var handleCallApi = Handler()

    private val updateProgressAction = Runnable { updateProgressBar() }

    private var handlerFirstTimeShow = Handler()
    private var handleAnimation = Handler()
    private var handleOpenLogin = Handler()

    override fun onPause() {
        super.onPause()
        // Only a user pause on a ready player is remembered, so onResume keeps it paused and does
        // not restart it.
        if (!simpleExoPlayer.playWhenReady) {
            if (simpleExoPlayer.playbackState == Player.STATE_READY) {
                isPause = true
            }
        }
        if (::orientationEventListener.isInitialized) {
            this.orientationEventListener.disable()
        }
        // The position is taken before playWhenReady is cleared, so it reflects the moment of
        // leaving.
        currentPosBeforeEdit = simpleExoPlayer.currentPosition
        simpleExoPlayer.playWhenReady = false
        handler.removeCallbacks(updateProgressAction)
        handlerFirstTimeShow.removeCallbacks(null)
        handleAnimation.removeCallbacks(null)
        handleCallApi.removeCallbacks(null)
        handleOpenLogin.removeCallbacks(null)
    }

    override fun onResume() {
        // The pause flag is consumed once: one resume stays paused, and the next resume plays
        // again unless onPause set the flag anew.
        if (isPause) {
            simpleExoPlayer.playWhenReady = false
            isPause = false
        } else {
            simpleExoPlayer.playWhenReady = true
        }
        if (::orientationEventListener.isInitialized) {
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable()
            }
        }
        // Returning to the screen in landscape hides the system bars again for full-screen
        // playback.
        if (isLandScape) {
            mMainActivity.hideSystemUI()
        }
        super.onResume()
    }

    override fun onDestroy() {
        compositeDisposable.dispose()

        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The player is created only in doOnBeforeSetMovie, so it may not exist if no video was
        // ever set.
        if (::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.release()
        }
        retainInstance = true
        // The listener is present only if setIsRefreshListener was called; both onDestroyView and
        // onDestroy notify it and post the reload event.
        if (::topListener.isInitialized) {
            topListener.onBack(true)
            EventBus.getDefault().post(
                MyPageReloadEvent()
            )
        }
        activity?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        super.onDestroy()
        pausePlayer()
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

    override fun onDestroyView() {
        if (::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.release()
        }
        retainInstance = true
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
        if (::topListener.isInitialized) {
            topListener.onBack(true)
            EventBus.getDefault().post(
                MyPageReloadEvent()
            )
        }
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        if (::featureDialog.isInitialized) {
            featureDialog.dismiss()
        }
        super.onDestroyView()
        handlerRotates.removeCallbacks(null)
        handlerFirstTimeShow.removeCallbacksAndMessages(null)
        handleAnimation.removeCallbacks(null)
        handleCallApi.removeCallbacks(null)
        handleOpenLogin.removeCallbacks(null)
        if (::animationMarquee.isInitialized) {
            animationMarquee.cancel()
        }
    }

    override fun onStop() {
        super.onStop()
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.disable()
        }
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // From this point no bus events reach the fragment while it is stopped.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds a fresh player and track selector and attaches the player to the PlayerView. It must
     * run before doOnAfterSetMovie, which prepares whatever player is current.
     */
    private fun doOnBeforeSetMovie(): DataSource.Factory {
        // hide ui
        if (view != null) {
            LogUtil.i("--10")
            view!!.findViewById<RelativeLayout>(R.id.relative_Action).visibility =
                View.INVISIBLE
        }

        bandwidthMeter = DefaultBandwidthMeter()
        videoTrackSelectorFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(requireContext(), videoTrackSelectorFactory)
        // When a stream offers several audio tracks, the English one is chosen first.
        trackSelector.parameters =
            trackSelector.buildUponParameters().setPreferredAudioLanguage("en")
                .build()
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(requireContext(), trackSelector)
        view!!.findViewById<PlayerView>(R.id.player_View).hideController()
        view!!.findViewById<PlayerView>(R.id.player_View).player = simpleExoPlayer
        val userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(
            requireContext(), getString(R.string.app_name)
        )
        // Sharing the bandwidth meter lets downloads feed the bandwidth estimate that adaptive
        // track selection reads.
        return DefaultDataSourceFactory(requireContext(), userAgent, bandwidthMeter)
    }

    lateinit var topListener: TopListener

    fun setIsRefreshListener(listener: TopListener) {
        this.topListener = listener
    }

    private fun doOnAfterSetMovie(mediaSource: MediaSource) {
        LogUtil.d("doOnAfterSetMovie")
        simpleExoPlayer.addListener(object : Player.EventListener {
            override fun onLoadingChanged(isLoading: Boolean) {
                LogUtil.d("Player.EventListener.onLoadingChanged")
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Each state change re-reads the views; view!! throws if the view hierarchy is
                // already gone.
                if (view!!.findViewById<PreviewSeekBar>(R.id.seekBar) == null) {
                    return
                }

                if (view!!.findViewById<PreviewSeekBar>(R.id.seekBarFull) == null) {
                    return
                }

                // State changes while the player is still loading are ignored, so the loading
                // spinner and progress are updated only once loading stops.
                if (simpleExoPlayer.isLoading) {
                    return
                }
                LogUtil.d("Player.EventListener.onPlayerStateChanged: $playWhenReady - $playbackState")
                if (view!!.findViewById<ProgressBar>(R.id.progress_Loading) != null) {
                    if (playWhenReady && playbackState == Player.STATE_BUFFERING && simpleExoPlayer.isLoading) {
                        view!!.findViewById<ProgressBar>(R.id.progress_Loading).visibility =
                            View.VISIBLE
                    } else {
                        view!!.findViewById<ProgressBar>(R.id.progress_Loading).visibility =
                            View.GONE
                    }
                }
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
        this.mediaSource = mediaSource
        simpleExoPlayer.prepare(mediaSource)
        view!!.findViewById<PlayerView>(R.id.player_View).requestFocus()
        // The built-in controller is turned off and hidden, so playback controls come only from
        // this fragment's own views.
        view!!.findViewById<PlayerView>(R.id.player_View).useController = false
        // Playback starts on its own as soon as enough media is buffered.
        simpleExoPlayer.playWhenReady = true
    }

    private fun setHLS(uri: String) {
        // This uses the current player before doOnBeforeSetMovie replaces it, so a player must
        // already exist or the lateinit access throws.
        simpleExoPlayer.clearVideoSurface()
        val handler = Handler()
        val mediaDataSourceFactory = doOnBeforeSetMovie()
        if (view != null) {
            LogUtil.i("--11")
            view!!.findViewById<RelativeLayout>(R.id.relative_Action).visibility =
                View.INVISIBLE
        }

        // Chunkless preparation lets the player prepare from the playlists alone when they declare
        // enough format information, without first fetching media segments.
        val mediaSource =
            HlsMediaSource.Factory(mediaDataSourceFactory).setAllowChunklessPreparation(true)
                .createMediaSource(
                    Uri.parse(uri)
                )
        mediaSource.addEventListener(handler, object : MediaSourceEventListener {})
        doOnAfterSetMovie(mediaSource)
    }

    /**
     * Unlike setHLS, this builds no new player; both simpleExoPlayer and
     * progessiveMediaSourceFactory must already be initialised.
     */
    private fun setMP4(uri: String) {
        LogUtil.d("load mp4")
        val handler = Handler()
        if (view != null) {
            LogUtil.i("--12")
            view!!.findViewById<RelativeLayout>(R.id.relative_Action).visibility =
                View.INVISIBLE
        }
        val mediaSource = progessiveMediaSourceFactory.createMediaSource(Uri.parse(uri))
        mediaSource.addEventListener(handler, object : MediaSourceEventListener {})
        doOnAfterSetMovie(mediaSource)
    }

    private lateinit var bandwidthMeter: DefaultBandwidthMeter
    private lateinit var videoTrackSelectorFactory: TrackSelection.Factory
    private lateinit var trackSelector: DefaultTrackSelector
    private lateinit var progessiveMediaSourceFactory: ProgressiveMediaSource.Factory

    /**
     * An IllegalStateException from the player is swallowed, so this can run during teardown
     * without aborting it.
     */
    private fun pausePlayer() {
        try {
            simpleExoPlayer.playWhenReady = false
        } catch (e: IllegalStateException) {
        }
    }

    lateinit var featureDialog: FeatureDialogFragment
}
