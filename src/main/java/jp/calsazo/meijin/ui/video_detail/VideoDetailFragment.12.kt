package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.exoplayer2.SimpleExoPlayer
import javax.inject.Inject
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.VideoDetailView

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(),
    FeatureActionCallback,
    IDialogListener,
    VideoDetailView,
    View.OnTouchListener, RewardListener,
    StartVideoDetailListener {

    @Inject
    lateinit var mPresenter: VideoDetailPresenter
    @Inject
    lateinit var faUtils: FaUtils
    @Inject
    lateinit var userCtrl: UserCtrl
    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    lateinit var topListener: TopListener

    var isPlayerPause = false
    private var isLoadApiFail = false
    private var isOwner: Boolean = false
    private var isFav: Boolean = false
    var isEditVideo = false
    private var isAnimationRunning = false
    private var isFullScreen = false
    private var goToFullScreen = false
    var isSeeking = false
    private var mLastClickTime: Long = 0

    private lateinit var videoDetail: VideoDTO
    private var videoId = ""
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private var handlerRotates = Handler()
    private var handleCallApi = Handler()
    private var handlerFirstTimeShow = Handler()
    private var handleOpenLogin = Handler()
    private lateinit var orientationEventListener: OrientationEventListener
    private var isSendGift = true

    override fun onGetMyAmazingPointSuccess(point: Long) {
        val user = userCtrl.user
        user.amazing = point
        userCtrl.saveUser(user)
        // uploaded_user must be non-null here. The key handler and the unchecked-point request are
        // set up only for the owner, and not while switching to full screen.
        if (userCtrl.isOwner(videoDetail.uploaded_user!!)) {
            if (!goToFullScreen) {
                if (::orientationEventListener.isInitialized) {
                    orientationEventListener.disable()
                }
                val preferences =
                    PreferenceManager.getDefaultSharedPreferences(requireContext())
                // The view must be focusable and focused, or the key listener below never receives
                // the back key.
                view?.isFocusableInTouchMode = true
                view?.requestFocus()
                view?.setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                        // Key events within 250 ms of mLastClickTime are swallowed, acting as a
                        // debounce.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                            return true
                        }
                        // Until the first-time reward popup has run and cleared IS_FIRST_TIME,
                        // every key, back included, is consumed and ignored.
                        if (preferences.getBoolean(
                                "IS_FIRST_TIME",
                                true
                            )
                        ) {
                            return true
                        }
                        // Only the key release is acted on, so one press does not run the back
                        // handling twice.
                        if (event?.action != KeyEvent.ACTION_UP) {
                            return false
                        }

                        // Back is handled here only while the player is loading; otherwise false
                        // lets the default back handling run.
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
                mPresenter.doGetUnCheckAmazing(videoId)
            }
        }
        // Counts of 1000 and up are capped in the label, e.g. 1500 shows "999+" while 999 shows
        // "999".
        requireView().findViewById<TextView>(R.id.textView_PointGift).text =
            if (userCtrl.user.amazing >= 1000) "999+" else userCtrl.user.amazing.toString()
        requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true

    }

    override fun onGetVideoFavoriteSuccess(data: ListVideoResponse) {
        if (!isAdded) return
        // True when the response holds 50 or more videos, e.g. 50 gives true and 49 gives false.
        isLoadApiFail = data.videos.size >= 50

    }

    //delete video
    override fun onRequestToDelete() {
        super.onRequestToDelete()
        isBackFromAction = true

        // The position is read before pausing and kept in the shared companion value.
        currentPosBeforeEdit = simpleExoPlayer.currentPosition
        simpleExoPlayer.playWhenReady = false
        mPresenter.doDeleteVideo(videoId)
        if (::topListener.isInitialized) {
            topListener.onDeleteVideo(true)
        }
        countVideoDetailOpen = 1
        MeijinApp.flag_delete_video = true
        MeijinApp.flag_delete_favourite_video = true
        // Portrait is requested before popping this screen, so the activity does not stay in
        // landscape.
        mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        val params = Bundle()
        params.putString("content_type", getString(R.string.fa_video_other_function))
        params.putString("item_id", getString(R.string.fa_video_delete))
        faUtils.pushActionEvent(R.string.fa_select_item, params)

        mMainActivity.onBackPressed()

    }

    /**
     * Properties here are shared by every instance of this fragment and outlive any single one, so
     * a value set before leaving the screen is still there when a new instance opens.
     */
    companion object {

        private var isBack = false
        private var countVideoDetailOpen = 1
        private var isBackFromAction = false
        private var currentPosBeforeEdit: Long = 0

        /**
         * Arguments are stored under VIDEO_ID and VIDEO_OPEN_DETAIL.
         */
        fun newInstance(videoId: String, isDetail: Boolean): VideoDetailFragment {
            val fragment = VideoDetailFragment()
            val bundle = Bundle()
            bundle.putString("VIDEO_ID", videoId)
            bundle.putBoolean("VIDEO_OPEN_DETAIL", isDetail)
            fragment.arguments = bundle
            return fragment
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                checkVisible()
            }
        }
        // Every touch is consumed, but only ACTION_DOWN calls checkVisible.
        return true
    }

    override fun onAnimationShow(isEnded: Boolean) {

        if (isEnded) {
            isAnimationRunning = false
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
            requireView().findViewById<ImageView>(R.id.textView_Max).isEnabled = true
            // After the first completed animation, later calls with isEnded false make
            // linear_Animation visible again in the else branch.
            isSendGift = false
            requireView().findViewById<LinearLayout>(R.id.linear_Animation).visibility = View.GONE
            isAnimationRunning = false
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
            if (isPlayerPause) {
                simpleExoPlayer.playWhenReady = false
                checkVisible()
            } else {
                simpleExoPlayer.playWhenReady = true
                LogUtil.i("--7")
                requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility =
                    View.INVISIBLE
            }

            retainInstance = false

            // Runs 250 ms later. The isVisible and isAdded check covers the fragment being gone by
            // then.
            handleCallApi.postDelayed({
                if (isVisible && isAdded) {
                    requireView().findViewById<ImageView>(R.id.imageView_Gift)
                        .setImageResource(R.drawable.btn_toss_point)
                    if (::orientationEventListener.isInitialized) {
                        orientationEventListener.enable()
                    }

                }
            }, 250)

            // The popup is shown once: after 1500 ms it pauses playback and clears IS_FIRST_TIME,
            // which also lifts the key block above. If the fragment is not visible at that moment,
            // the flag stays set.
            if (preferences.getBoolean("IS_FIRST_TIME", true)) {
                handlerFirstTimeShow.postDelayed({
                    if (isVisible && isAdded) {
                        // A user id of 0 is treated as not logged in, and the popup then shows
                        // 1000 points instead of the user's own count.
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
            if (!isSendGift) {
                requireView().findViewById<LinearLayout>(R.id.linear_Animation).visibility =
                    View.VISIBLE
            }
        }
    }

    override fun onAddFavorite() {
        // With no logged-in user, the login screen opens instead of the favorite changing.
        if (userCtrl.user.id == 0L) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isFullScreen = true
                isEditVideo = true
                isBackFromAction = true
                // In landscape, both the portrait request and the login screen wait 1000 ms. The
                // position is read when the delayed block runs, not at the tap.
                handlerRotates.postDelayed({
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }, 1000)
                handleOpenLogin.postDelayed({
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.playWhenReady = false
                    navigationAggregator.startLoginPoint(
                        true,
                        isGoActivityAfterLogin = false,
                        isFinishCurrentScreenAfterLogin = true,
                        from = false,
                        isClearBackStack = true
                    )
                }, 1000)
            } else {
                isBackFromAction = true
                isEditVideo = true
                currentPosBeforeEdit = simpleExoPlayer.currentPosition
                simpleExoPlayer.playWhenReady = false
                navigationAggregator.startLoginPoint(
                    true,
                    isGoActivityAfterLogin = false,
                    isFinishCurrentScreenAfterLogin = true,
                    from = false,
                    isClearBackStack = true
                )
            }

        } else {
            val params = Bundle()
            params.putString("content_type", getString(R.string.fa_content_video))
            params.putString("item_id", videoDetail.id)
            params.putString("item_name", videoDetail.title)
            // favorite_status records the state after the toggle, so removing an existing favorite
            // logs fa_fav_off.
            if (isFav) {
                params.putString("favorite_status", getString(R.string.fa_fav_off))
            } else {
                params.putString("favorite_status", getString(R.string.fa_fav_on))
            }
            faUtils.pushActionEvent(R.string.fa_favorite_onoff, params)

            if (isFav) {
                mPresenter.doDeleteVideoFavorite(videoId)
            } else {
                mPresenter.doAddVideoFavorite(videoId)
            }
        }
    }
}
