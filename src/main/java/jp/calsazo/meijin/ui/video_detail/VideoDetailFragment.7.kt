package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.github.rubensousa.previewseekbar.PreviewBar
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
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.swipe.SwipeBackLayout

// This file is an excerpt of VideoDetailFragment. It holds the playback progress
// update logic: it refreshes the seek bars, the time labels and the
// start/pause, skip and replay controls from the player's state.
// Members used here but declared elsewhere in the class:
//   private fun setupSeekBar(duration: Long)
//   private fun checkVisible()
//   private var videoDetail: VideoDTO
@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback,
    IDialogListener, VideoDetailView, View.OnTouchListener, RewardListener, StartVideoDetailListener {
    /**
     * Cleared when playback ends.
     */
    private var isNext10s: Boolean = false

    private lateinit var simpleExoPlayer: SimpleExoPlayer
    var isVideoEnd = false
    var isPlayerPause = false
    var isSeeking = false

    @Inject
    lateinit var mPresenter: VideoDetailPresenter

    /**
     * Position split into parts for the start label.
     */
    private var secondStart: Long = 0
    private var minuteStart: Long = 0
    private var hourStart: Long = 0

    /**
     * Duration split into parts for the end label.
     */
    private var secondDuration: Long = 0
    private var minuteDuration: Long = 0
    private var hourDuration: Long = 0

    private var isFirstLoad = true
    val handler = Handler()

    /**
     * Labels show "00:00" until the first update formats them.
     */
    private var timeStart: String = "00:00"
    private var timeEnd: String = "00:00"
    private var currentPos: Long = 0
    private var videoId = ""

    /**
     * Each run of updateProgressBar posts this same runnable again. Removing it by identity
     * therefore cancels the pending tick.
     */
    val updateProgressAction = Runnable { updateProgressBar() }

    var arrBitMap = ArrayList<Bitmap>()

    private var isClickNext = false
    private var isCallApi = false
    private var isEnd = false

    companion object {
        /**
         * This value is in milliseconds; it is applied through seekTo and divided by 1000 for the
         * bars.
         */
        private var currentProgress: Long = 0
        private var isNeedReload = false
    }

    private fun updateProgressBar() {
        // Exits when the fragment is neither added nor visible, or when either seek bar or the
        // action container is missing from the view.
        if ((!isAdded && !isVisible) || requireView().findViewById<PreviewSeekBar>(R.id.seekBar) == null || requireView().findViewById<PreviewSeekBar>(
                R.id.seekBarFull
            ) == null || requireView().findViewById<RelativeLayout>(
                R.id.relative_Action
            ) == null
        ) {
            return
        }

        var duration = simpleExoPlayer.duration

        // isNeedReload and currentProgress live in the companion object, so they are shared by
        // every instance of this fragment. The saved position is applied once, and the flag is
        // then cleared. Bar values are seconds: 90500 ms gives progress 90.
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
        if (duration > 0) {
            setupSeekBar(duration)

        }
        // Records that playback reached its end, whatever the play or pause state is.
        if (simpleExoPlayer.playbackState == Player.STATE_ENDED) {
            isEnd = true
            timeStart = timeEnd
        }

        // End handling is skipped on the first call. It runs only while the player still wants to
        // play and the user has not paused. It then sets playWhenReady to false and isPlayerPause
        // to true, so it fires once per ending.
        if (!isFirstLoad && (simpleExoPlayer.playbackState == Player.STATE_ENDED)) {
            if (simpleExoPlayer.playWhenReady && !isPlayerPause) {
                isEnd = false
                if (simpleExoPlayer.duration < 10000) {
                    mPresenter.doVideoFinishViewUpdate(videoId)
                } else {
                    isCallApi = false
                    mPresenter.doVideoFinishViewUpdate(videoId)
                }
                // Pins the position at the duration, so the currentPos read below equals the full
                // length.
                simpleExoPlayer.seekTo(simpleExoPlayer.duration)
                simpleExoPlayer.playWhenReady = false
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
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // Swipe-back is turned off while the bar is touched or dragged, so scrubbing does
                // not dismiss the screen. onScrubStop turns it back on. Returning false leaves the
                // event to the seek bar.
                if (event?.action == MotionEvent.ACTION_DOWN || event?.action == MotionEvent.ACTION_MOVE) {
                    requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout)
                        .setSwipeEnable(false)
                }
                return false
            }

        })
        // The bars accept input only while playback is not requested, that is, while paused or
        // ended.
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).isEnabled =
            !simpleExoPlayer.playWhenReady
        // mutate() gives this bar its own copy of the thumb drawable, so changing its alpha does
        // not touch other views that share the same drawable state.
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
        requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).addOnScrubListener(object :
            PreviewBar.OnScrubListener {
            override fun onScrubMove(previewBar: PreviewBar?, progress: Int, fromUser: Boolean) {
                if (isVisible && isAdded) {
                    // arrBitMap is indexed by the progress in seconds. When no frame exists for
                    // that second, getOrNull returns null and the preview turns black.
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

            override fun onScrubStart(previewBar: PreviewBar?) {
                // isSeeking stays true from the start of a drag to its release.
                isSeeking = true
            }

            override fun onScrubStop(previewBar: PreviewBar?) {
                isSeeking = false
                requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout)
                    .setSwipeEnable(true)
                // Progress is in whole seconds, so the target is progress × 1000 ms. If one more
                // second would pass the duration, the seek goes to the duration itself. For
                // example, with a duration of 125400 ms, progress 125 gives 126000 > 125400, so it
                // seeks to 125400; progress 124 seeks to 124000.
                simpleExoPlayer.seekTo(
                    if (requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)!!.progress * 1000L + 1000
                        > simpleExoPlayer.duration
                    ) simpleExoPlayer.duration else requireView().findViewById<PreviewSeekBar>(
                        R.id.seekBarFull
                    )!!.progress * 1000L
                )
                // The position is read after the seek, so currentPos reflects the clamped target.
                currentPos = simpleExoPlayer.currentPosition
                // Mirrors the full-screen bar's value onto the normal bar.
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).progress =
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull)!!.progress
                // After the seek, the position decides which controls show. Short of the duration,
                // the playback controls show. At the duration, only replay shows and isVideoEnd is
                // set.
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
                    if (videoDetail.is_wipe_video()) {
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
                    if (videoDetail.is_wipe_video()) {
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility =
                            View.GONE
                    }
                    isVideoEnd = true
                }
            }
        })
        requireView().findViewById<PreviewSeekBar>(R.id.seekBar).addOnScrubListener(object :
            PreviewBar.OnScrubListener {
            override fun onScrubMove(previewBar: PreviewBar?, progress: Int, fromUser: Boolean) {
                if (isAdded && isVisible) {
                    // With no frames loaded, the preview is set to black instead of trying a
                    // lookup.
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

            override fun onScrubStop(previewBar: PreviewBar?) {
                isSeeking = false
                requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout)
                    .setSwipeEnable(true)
                // Same rounding as the full-screen bar: a target within one second of the end
                // snaps to the duration, so the end controls below can show.
                simpleExoPlayer.seekTo(
                    if (requireView().findViewById<PreviewSeekBar>(R.id.seekBar)!!.progress * 1000L + 1000
                        > simpleExoPlayer.duration
                    ) simpleExoPlayer.duration else requireView().findViewById<PreviewSeekBar>(
                        R.id.seekBar
                    )!!.progress * 1000L
                )
                // Keeps the full-screen bar at the same second as the one just scrubbed.
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).progress =
                    requireView().findViewById<PreviewSeekBar>(R.id.seekBar)!!.progress
                currentPos = simpleExoPlayer.currentPosition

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
                    if (videoDetail.is_wipe_video()) {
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
                    if (videoDetail.is_wipe_video()) {
                        requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility =
                            View.GONE
                    }
                    isVideoEnd = true
                }
            }
        })

        // ExoPlayer reports a negative duration while it is unknown. Clamping it to 0 keeps the
        // time labels at 00:00.
        if (duration < 0) {
            duration = 0
        }
        if (simpleExoPlayer.currentPosition < 0) {
            secondStart = 0
            minuteStart = 0
            hourStart = 0
            secondDuration = 0
            minuteDuration = 0
            hourDuration = 0
        } else {
            // Splits milliseconds into parts. For example, 3725000 ms gives hour 1, minute 2,
            // second 5.
            secondStart = (simpleExoPlayer.currentPosition / 1000) % 60
            minuteStart = (simpleExoPlayer.currentPosition / (1000 * 60)) % 60
            hourStart = (simpleExoPlayer.currentPosition / (1000 * 60 * 60)) % 60
            secondDuration = (duration / 1000) % 60
            minuteDuration = (duration / (1000 * 60)) % 60
            hourDuration = (duration / (1000 * 60 * 60)) % 60
        }
        // The duration picks the format for both labels, so start and end have the same width. A
        // 45:30 video shows "mm:ss". A 1:02:05 video shows "hh:mm:ss" for the position too.
        if (hourDuration > 0) {
            timeStart = String.format("%02d:%02d:%02d", hourStart, minuteStart, secondStart)
            timeEnd = String.format("%02d:%02d:%02d", hourDuration, minuteDuration, secondDuration)

        } else {
            timeStart = String.format("%02d:%02d", minuteStart, secondStart)
            timeEnd = String.format("%02d:%02d", minuteDuration, secondDuration)

        }

        // Removes any pending callbacks before new messages are sent.
        // updateProgressAction will be the pending message.
        handler.removeCallbacks(updateProgressAction)

        // If the player is idle or has finished playing, do not schedule
        // the next update here.
        val playbackState: Int = simpleExoPlayer.playbackState
        // Polling continues every 500 ms while the player is buffering or ready. It stops once the
        // player is idle or ended.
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

        // After the end, polling goes on only while isVideoEnd is set.
        if (isVideoEnd) {
            handler.postDelayed(updateProgressAction, 500)
        }
        // From here on, an ended state counts as a real ending and not a leftover from loading.
        isFirstLoad = false
    }
}
