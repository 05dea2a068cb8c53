package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.preference.PreferenceManager
import com.google.android.exoplayer2.SimpleExoPlayer
import java.io.IOException
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.VideoDetailView

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback, IDialogListener, VideoDetailView, View.OnTouchListener, RewardListener, StartVideoDetailListener {
    /**
     * Kept in the companion object so the values outlive this instance and are shared with the
     * next VideoDetailFragment opened through openVideoDetail.
     */
    companion object {
        private var isOpenFullScreen = false
        private var currentPosBeforeEdit = 0L
        private var isBackFromAction = false
        private var isNeedReload = false
        private var countVideoDetailOpen = 1
    }

    private var isBackFromFullScreen = false

    var isSeeking = false

    var isPlayerPause = false

    @Inject
    lateinit var userCtrl: UserCtrl
    private var isOpenDialogFeature = false

    private var isFullScreen = false

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    lateinit var orientationEventListener: OrientationEventListener

    private var isClick = false

    private var isClickFullScreen = false

    private var isCliCkOffFullScreen = false

    private var isAnimationRunning = false

    private var positionFromFullScreen = 0L

    @Inject
    lateinit var faUtils: FaUtils

    override fun onEditVideo() {
        // A user id of 0 goes to the login point instead of editing. The position is saved and
        // playback paused before leaving.
        if (userCtrl.user.id == 0L) {
            isBackFromAction = true
            currentPosBeforeEdit = simpleExoPlayer.currentPosition
            simpleExoPlayer.playWhenReady = false
            navigationAggregator.startLoginPoint(
                isActionLogin = true,
                isFaCommentTapLogin = false,
                isAppJump = true,
                isSendComment = false,
                isShowCloseButton = true
            )
        } else {
            val bundle = Bundle()
            bundle.putString(
                "content_type",
                getString(R.string.fa_video_other_function)
            )
            bundle.putString("item_id", getString(R.string.fa_video_edit))
            faUtils.pushActionEvent(R.string.fa_select_item, bundle)
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                // Marks that editing started from landscape, so editVideoCLose goes back to sensor
                // landscape instead of portrait.
                isFullScreen = true
                isOpenFullScreen = true
                // The listener is turned off so the sensor cannot switch back to landscape while
                // the edit screen is open.
                if (::orientationEventListener.isInitialized) {
                    orientationEventListener.disable()
                }
                getMMainActivity().showSystemUI()
                // The edit screen opens one second after the portrait request. The position is
                // read when the delay ends, not when the tap happens.
                handleOpenLogin.postDelayed({
                    setEditVideo(true)
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.playWhenReady = false
                    navigationAggregator.openEditVideo(videoId, this)
                }, 1000L)

            } else {
                isEditVideo = true
                currentPosBeforeEdit = simpleExoPlayer.currentPosition
                simpleExoPlayer.playWhenReady = false
                getMMainActivity().showSystemUI()
                navigationAggregator.openEditVideo(videoId, this)
            }
        }
    }

    private var isEditVideo = false

    override fun onDeleteVideo() {
        // A user id of 0 goes to login instead of the delete confirmation, just as in onEditVideo.
        if (userCtrl.user.id == 0L) {
            isBackFromAction = true
            currentPosBeforeEdit = simpleExoPlayer.currentPosition
            simpleExoPlayer.playWhenReady = false
            navigationAggregator.startLoginPoint(
                isActionLogin = true,
                isFaCommentTapLogin = false,
                isAppJump = true,
                isSendComment = false,
                isShowCloseButton = true
            )
        } else {
            DialogUtil.customRequestDialog(
                requireContext(),
                ques = getString(R.string.msg_delete_video),
                isCancelBtnText = true,
                iDialog = this
            )
        }
    }

    override fun onShareVideo() {
        // Two analytics events are sent with the same payload: the button tap and the share
        // itself.
        val bundle = Bundle()
        bundle.putString("video_id", videoDetail.id)
        bundle.putString(
            "content_type",
            getString(R.string.fa_content_video)
        )
        bundle.putString("item_id", videoDetail.id)
        faUtils.pushActionEvent(R.string.fa_share_button_tap, bundle)
        val bundle1 = Bundle()
        bundle1.putString("video_id", videoDetail.id)
        bundle1.putString(
            "content_type",
            getString(R.string.fa_content_video)
        )
        bundle1.putString("item_id", videoDetail.id)
        faUtils.pushActionEvent(R.string.fa_share, bundle1)
        currentPosBeforeEdit = simpleExoPlayer.currentPosition
        simpleExoPlayer.playWhenReady = false
        checkVisible()
        share(videoDetail.id, videoDetail.title)
    }

    override fun onVideoReport() {
        DialogUtil.customRequestDialog(
            requireContext(),
            ques = getString(R.string.msg_report_video),
            isReport = true,
            iDialog = this
        )
    }

    override fun onReportVideo() {
        val bundle = Bundle()
        bundle.putString(
            "content_type",
            getString(R.string.fa_video_other_function)
        )
        bundle.putString("item_id", getString(R.string.fa_video_report))
        faUtils.pushActionEvent(R.string.fa_select_item, bundle)
        mPresenter.doReportVideo(videoId = videoId)
    }

    override fun onFirstTimeDismiss() {
        // This can run after the view is gone, so it returns early instead of letting requireView
        // throw.
        if (view == null) {
            return
        }
        if (::orientationEventListener.isInitialized) {
            orientationEventListener.enable()
        }
        // Playback resumes only when the player was not paused.
        if (isPlayerPause) {
            simpleExoPlayer.playWhenReady = false
            checkVisible()
        } else {
            simpleExoPlayer.playWhenReady = true
            LogUtil.i("--8")
            requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.INVISIBLE
        }
    }

    override fun onDialogDismiss() {
        super<FeatureActionCallback>.onDialogDismiss()
        // The gift frame is re-enabled only if the layout contains it. Otherwise the dialog flag
        // stays set.
        if (requireView().findViewById<FrameLayout>(R.id.frame_Gift) != null) {
            requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
            isOpenDialogFeature = false
        }
    }

    private var config = 1

    override fun openVideoDetail(pos: Int, video: VideoDTO) {
        if (!isAdded) {
            return
        }
        if (isAnimationRunning) {
            return
        }
        if (isSeeking) {
            return
        }
        // These flags are cleared before the preference check, so they are reset even when
        // navigation is skipped.
        isNeedReload = false
        isBackFromAction = false
        isBackFromFullScreen = false
        val defaultSharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Nothing opens while IS_FIRST_TIME is unset or true, because the default is true. The
        // guards above run before any shared state is reset.
        if (defaultSharedPreferences.getBoolean("IS_FIRST_TIME", true)) {
            return
        }
        pausePlayer()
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
        // Only the non-Tig path releases the player before opening another detail screen. The
        // official video path leaves it alive.
        if (video.isTig) {
            navigationAggregator.openOfficialVideoDetailFragment(video)
        } else {
            simpleExoPlayer.release()
            navigationAggregator.openVideoDetailFragment(video.id, false)
        }
    }

    lateinit var simpleExoPlayer: SimpleExoPlayer

    private fun logMediaTrackGroup() {
        // getFormat(0) reads only the first format of each track group.
        for (i in 0 until simpleExoPlayer.currentTrackGroups.length) {
            LogUtil.i(simpleExoPlayer.currentTrackGroups.length.toString())
            LogUtil.i(simpleExoPlayer.currentTrackGroups[i].getFormat(0).language.toString())
        }
    }

    var isLoadApiFail = false

    @Inject
    lateinit var mPresenter: VideoDetailPresenter
    private var videoId = ""
    private lateinit var videoDetail: VideoDTO

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        if (!isAdded) {
            return
        }
        isLoadApiFail = true
        // The gift frame is re-enabled even if the fragment is not visible.
        requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
        if (isVisible) {
            isLoading(false)
            var errorMsg = getString(R.string.msg_sv_error)
            var isError = false
            // Only an IOException shows a dialog, using the no-connection text. Other errors just
            // stop the loading state.
            if (throwable is IOException) {
                errorMsg = getString(R.string.msg_no_internet_connection)
                isError = true
            }
            if (isError) {
                DialogUtil.customDialogNoInternet(
                    getMMainActivity(),
                    ques = errorMsg,
                    isCancelBtnText = true,
                    iDialog = this
                )
            }
        }
    }

    override fun onRefreshFragment() {
        requireView().findViewById<FrameLayout>(R.id.frame_Gift).isEnabled = true
    }

    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment.
     */
    private var handleOpenLogin: Handler = Handler()

    override fun editVideoCLose() {
        super<StartVideoDetailListener>.editVideoCLose()
        if (!isAdded) {
            return
        }
        simpleExoPlayer.playWhenReady = false
        checkVisible()
        // A true value means editing began in landscape. Full-screen state, hidden system UI and
        // sensor landscape are restored, and orientation tracking is turned back on.
        if (isFullScreen) {
            isClick = true
            isClickFullScreen = true
            isCliCkOffFullScreen = false
            getMMainActivity().hideSystemUI()
            config = 2
            // The position is captured before the orientation request so it can be used after the
            // screen rotates.
            positionFromFullScreen = simpleExoPlayer.currentPosition
            if (::orientationEventListener.isInitialized) {
                orientationEventListener.enable()
            }
            isBackFromFullScreen = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isFullScreen = false
            showDialogFeature(true)
            // The gift frame stays disabled while the feature dialog is shown. onDialogDismiss
            // enables it again.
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
}
