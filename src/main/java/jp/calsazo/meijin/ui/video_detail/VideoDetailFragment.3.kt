package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.google.android.exoplayer2.SimpleExoPlayer
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.view.VideoDetailView

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), VideoDetailView, View.OnTouchListener, IDialogListener, FeatureActionCallback, RewardListener, StartVideoDetailListener {

    private var isClickNext: Boolean = false
    private var isCallApi: Boolean = false

    @Inject
    lateinit var mPresenter: VideoDetailPresenter

    internal lateinit var simpleExoPlayer: SimpleExoPlayer

    private var videoId: String = ""

    private lateinit var videoDetail: VideoDTO

    private var currentPos: Long = 0

    internal var isVideoEnd: Boolean = false
    private var isShow: Boolean = false
    private var isNext10s: Boolean = false
    internal var isPlayerPause: Boolean = false
    private var isLandScape: Boolean = false

    companion object {
        private var isBackFromAction: Boolean = false
    }



    /**
     * Acts only while the player is not set to play. A tap while playing changes nothing here
     * except the gift frame below.
     */
    private fun onFullActionClick() {
        if (!simpleExoPlayer.playWhenReady) {
            if (!isVideoEnd) {
                LogUtil.i("--9")
            }
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.INVISIBLE
            if (isLandScape) {
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.INVISIBLE
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
            }
            if (isVideoEnd) {

                // A visible Replay icon means the end screen is already up. This tap restarts from
                // 0 and restores the normal controls.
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
                    // The wipe volume icon comes back only for wipe videos. The end screen hides
                    // it for every video.
                    if (videoDetail.is_wipe_video) {
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.VISIBLE
                    }
                    updateProgressBar()
                    isClickNext = false
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
                    simpleExoPlayer.playWhenReady = true
                    isVideoEnd = false
                } else {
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
                simpleExoPlayer.playWhenReady = true
            }
            isPlayerPause = false
            isShow = true
        }
        // isBackFromAction lives in the companion object, so all instances share it. The gift
        // frame is re-enabled even when the player was already playing.
        if (isBackFromAction) {
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
        }
    }

    private fun  onStartPasueClick() {
        // The first play/pause tap after a forward skip reports a view update for this video. The
        // flag is then cleared so only one report is sent.
        if (isNext10s) {
            mPresenter.doVideoViewUpdate(videoId)
            isNext10s = false
        }
        LogUtil.i("--5")
        requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.GONE
        // Landscape shows the full-width seek bar container, and portrait shows the normal one.
        // The other container is made INVISIBLE, not GONE.
        if (isLandScape) {
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
        }
        // Toggles playback. The checks below read the new state, so they must stay after this
        // line.
        simpleExoPlayer.playWhenReady = !simpleExoPlayer.playWhenReady
        if (isLandScape) {
            if (simpleExoPlayer.playWhenReady) {
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.INVISIBLE
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.INVISIBLE
            }
        }
        // Both seek bars are shown whenever playback is now paused, whatever the orientation.
        if (!simpleExoPlayer.playWhenReady) {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
        }

        if (isVideoEnd) {
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.GONE
        } else {
            // ExoPlayer reports a negative duration while it is still unknown. This guard stops an
            // unloaded video from being taken as finished.
            if (simpleExoPlayer.duration > 0) {
                // Reaching the end shows the end screen even when isVideoEnd was never set.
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

        isPlayerPause = false
    }

    /**
     * Pauses, clears the skip and end flags, and seeks back 10 s, never before 0. For example,
     * 25,000 ms goes to 15,000 ms with bars at 15, and 7,000 ms goes to 0 with bars at 0.
     */
    private fun videoPrev10Second() {
        simpleExoPlayer.playWhenReady = false
        // The control overlay stays visible after a backward skip so the user can resume.
        requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
        isNext10s = false
        isCallApi = false
        isClickNext = false
        isVideoEnd = false
        val deltaMs: Long = 10000
        // Under 10 s from the start, the seek stops at 0 instead of going negative.
        if (simpleExoPlayer.currentPosition < deltaMs) {
            isCallApi = false
            simpleExoPlayer.seekTo(0)
            currentPos = simpleExoPlayer.duration
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = 0
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = 0
        } else {
            if ((simpleExoPlayer.currentPosition - deltaMs) < deltaMs) {
                isCallApi = false
            }

            simpleExoPlayer.seekTo(simpleExoPlayer.currentPosition - deltaMs)
            // Seek bars count in whole seconds
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress = (simpleExoPlayer.currentPosition/1000).toInt()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress = (simpleExoPlayer.currentPosition/1000).toInt()
            currentPos = simpleExoPlayer.duration
        }
    }

}
