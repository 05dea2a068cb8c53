package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.exoplayer2.SimpleExoPlayer
import java.text.DecimalFormat
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.UnCheckAmazingResponse
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardDialog
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.VideoDetailView

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback,
    IDialogListener, VideoDetailView, View.OnTouchListener, RewardListener,
    StartVideoDetailListener {
    /**
     * These flags are shared by every instance of this fragment and outlive any single one.
     */
    companion object {
        private var isBack = false
        private var isBackFromAction = false
    }

    @Inject
    lateinit var mPresenter: VideoDetailPresenter

    @Inject
    lateinit var userCtrl: UserCtrl

    private lateinit var videoDetail: VideoDTO
    private var viewCount = 0L
    private var videoId = ""
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private var isClickNext: Boolean = false
    private var goToFullScreen = false
    private var isAnimationRunning = false
    private var isBackFromFullScreen = false
    private lateinit var orientationEventListener: OrientationEventListener
    private var mLastClickTime = 0L
    private var isSeeking = false
    private var handlerFirstTimeShow: Handler = Handler()
    private var handleAnimation: Handler = Handler()


    override fun onGetUnCheckAmazingSuccess(data: UnCheckAmazingResponse) {
        // The !! throws if the response has no unchecked_amazing value. Any positive count starts
        // the reward flow; zero goes to the normal flow below.
        if (data.unchecked_amazing!! > 0) {
            if (::orientationEventListener.isInitialized) {
                orientationEventListener.disable()
            }

            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = false
            requireView().findViewById<ImageView>(R.id.textView_Max).isEnabled = false

            view?.run {
                isFocusableInTouchMode = true
            }
            view?.run {
                requestFocus()
            }
            // A key listener that always returns true swallows every key, Back included, until
            // onCheckVideoAmazingSuccess installs the real listener. The view must be focusable in
            // touch mode and focused to receive keys at all.
            view?.run {
                // Consume key events while the reward is pending
                setOnKeyListener { _, _, _ -> true }
            }

            mPresenter.doCheckAmazing(videoId)

            // The empty listener makes the Back label do nothing until onCheckVideoAmazingSuccess
            // restores its handler.
            requireView().findViewById<TextView>(R.id.textView_Back).setOnClickListener { }

            isAnimationRunning = false
            if (view != null) {
                // The reward dialog is only scheduled in portrait when not going full screen.
                // Otherwise the amazing is still checked, but no dialog appears.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (goToFullScreen == false) {
                        if (simpleExoPlayer.isLoading) {
                            handleAnimation.postDelayed({
                                // The fragment may have been detached during the 1000 ms delay, so
                                // the player and view are touched only while it is visible and
                                // added.
                                if (isVisible && isAdded) {
                                    simpleExoPlayer.playWhenReady = false
                                    requireView().findViewById<LinearLayout>(R.id.linear_Animation).visibility =
                                        View.VISIBLE
                                    // Keeps this instance across configuration changes while the
                                    // dialog that calls back into it is showing.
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
            // A user id of 0 is treated as no signed-in user, so favourites are only fetched for
            // real accounts.
            if (userCtrl.user.id != 0L) {
                mPresenter.doGetListFavourite()
            }

            if (view != null) {
                if (videoDetail.is_public) {
                    if (isLoading()) {
                        val sharedPreferences: SharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(requireContext())
                        // The flag defaults to true, so the first-time popup appears on a fresh
                        // install. It is set to false only after the popup is shown, so a detach
                        // before the delay ends leaves it to show next time.
                        val isFirstTime = sharedPreferences.getBoolean("IS_FIRST_TIME", true)
                        if (isFirstTime) {
                            // Orientation tracking stays off while the popup is pending. It is
                            // only turned back on once the flag is false.
                            if (::orientationEventListener.isInitialized) {
                                orientationEventListener.disable()
                            }
                            // Waits 2000 ms here and 1500 ms in the branch below.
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
                            // Same flow as the branch above with a shorter delay.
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


    override fun onCheckVideoAmazingSuccess() {
        // Presenter callbacks can arrive after detach, and requireView would throw then.
        if (!isAdded) return
        if (userCtrl.user.id != 0L) {
            mPresenter.doGetListFavourite()
        }
        requireView().findViewById<TextView>(R.id.textView_Back).setOnClickListener {
            if (isSeeking) return@setOnClickListener
            // Taps within 250 ms of mLastClickTime are ignored. elapsedRealtime is monotonic, so
            // wall-clock changes do not affect this.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                return@setOnClickListener
            }
            isBack = true
            simpleExoPlayer.volume = 0.0f
            simpleExoPlayer.playWhenReady = false
            processOnBack()
        }

        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        view?.run {
            isFocusableInTouchMode = true
        }
        view?.run {
            requestFocus()
        }
        view?.run {
            setOnKeyListener { _, i, keyEvent ->
                if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                    return@setOnKeyListener true
                }
                // Every key is consumed while the first-time popup has not been shown yet.
                if (sharedPreferences.getBoolean("IS_FIRST_TIME", true)
                ) {
                    return@setOnKeyListener true
                }
                // Only the ACTION_UP of Back is acted on, so one press triggers one back. Other
                // keys return false and propagate.
                if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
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
                return@setOnKeyListener false
            }
        }
    }

    override fun onVideoViewUpdateSuccess() {
        if (!isAdded) return
        // The displayed count is incremented locally and not re-read from the server.
        viewCount++
        val formatter = DecimalFormat("#,###")
        // Counts above 999999999 show as "999,999,999+". The "#,###" pattern uses the locale's
        // grouping separator, and the replace turns a "." separator into ",", so 1234567 always
        // reads "1,234,567".
        if (viewCount > 999999999) {
            requireView().findViewById<TextView>(R.id.textView_View).text =
                formatter.format(999999999L).replace(".", ",") + "+"
        } else {
            requireView().findViewById<TextView>(R.id.textView_View).text =
                formatter.format(viewCount).replace(".", ",")
        }
    }

    override fun onVideoViewFinishSuccess() {
        if (!isAdded) return
        isClickNext = false
        // Views are reported again only for clips under 10000 ms whose playback is paused.
        // ExoPlayer reports an unknown duration as a negative constant, which also passes this
        // check.
        if (simpleExoPlayer.duration < 10000 && !simpleExoPlayer.playWhenReady) {
            mPresenter.doVideoViewUpdate(videoId)
        }
    }
}
