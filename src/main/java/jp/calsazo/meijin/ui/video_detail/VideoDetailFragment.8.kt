package jp.calsazo.meijin.ui.video_detail

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.view.VideoDetailView

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback, IDialogListener,
    VideoDetailView, View.OnTouchListener, RewardListener, StartVideoDetailListener {
    // ExoPlayer
    lateinit var simpleExoPlayer: SimpleExoPlayer
    lateinit var animationMarquee: Animation
    @Inject
    lateinit var mPresenter: VideoDetailPresenter
    private var currentPos = 0L
    private var countCheck = 0
    private var isAnimationRunning = false
    private var isSendGift = true
    private var videoId = ""

    private var isClickNext = false
    private var isCallApi = false

    companion object {
        private var currentProgress = 0L
        private var isNeedShowAction = false
    }

    private fun setupSeekBar(duration: Long) {
        // requireView() throws without a view, so a detached or hidden fragment bails out first.
        if (!isAdded || !isVisible) return
        // Seeking is disabled while the player is buffering.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).isEnabled =
            simpleExoPlayer.playbackState != Player.STATE_BUFFERING
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).isEnabled =
            simpleExoPlayer.playbackState != Player.STATE_BUFFERING

        // pause playback while an animation runs and isSendGift is off
        if (isAnimationRunning && !isSendGift) {
            simpleExoPlayer.playWhenReady = false
        }
        currentPos = simpleExoPlayer.currentPosition
        if (requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility == View.VISIBLE) {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar)
                .clearAnimation()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)
                .clearAnimation()
        }
        // Rounds the position up to the next whole second, so 2300 becomes 3000 and 1..999 becomes
        // 1000. Exact multiples and 0 stay unchanged.
        if (currentPos > 1000 && currentPos % 1000 > 0) {
            currentPos = (currentPos - currentPos % 1000) + 1000
        } else if (currentPos in 1..999) {
            currentPos = 1000
        }

        // count log view
        if (simpleExoPlayer.duration > 0 && simpleExoPlayer.duration > 10000 && !isCallApi) {
            // The view is logged once per fragment, and only for videos longer than 10 s. Because
            // of the rounding above, this fires once the raw position passes 9000 ms, and only
            // while playing.
            if (currentPos >= 10000) {
                if (simpleExoPlayer.playWhenReady) {
                    isClickNext = false
                    mPresenter.doVideoViewUpdate(videoId)
                    // Set only after the request, so a paused player retries on a later tick.
                    isCallApi = true
                }
            }
        }

        // While relative_Action is shown, progress is left untouched. Progress is in whole
        // seconds, e.g. 45700 ms gives 45.
        if (requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility != View.VISIBLE) {
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar)
                .progress = (simpleExoPlayer.currentPosition / 1000).toInt()
            requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)
                .progress = (simpleExoPlayer.currentPosition / 1000).toInt()
            currentProgress = simpleExoPlayer.currentPosition
        }

        // isNeedShowAction lives in the companion and is shared by all instances. On the third
        // tick after it is set, the loading state is cleared and progress is re-synced.
        if (isNeedShowAction) {
            countCheck++
            if (countCheck == 3) {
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

        // The max is in whole seconds, e.g. a 95500 ms duration gives 95.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar)
            .max = (simpleExoPlayer.duration / 1000).toInt()
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)
            .max = (simpleExoPlayer.duration / 1000).toInt()
        // No animation runs until playback has moved past 0.
        if (simpleExoPlayer.currentPosition <= 0) return

        val mProgressBarAnimation =
            ObjectAnimator.ofInt(
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar),
                "progress",
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress
            )
        // The animation lasts duration / 1000 ms, e.g. 500000 gives 500 ms.
        mProgressBarAnimation.duration = duration / 1000
        mProgressBarAnimation.interpolator = DecelerateInterpolator()
        mProgressBarAnimation.start()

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
}
