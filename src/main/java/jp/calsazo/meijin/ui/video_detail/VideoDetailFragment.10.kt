package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.SimpleExoPlayer
import java.text.DecimalFormat
import javax.inject.Inject
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.VideoDetailRecommendAdapter
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.VideoDetailRelatedResponse
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardDialog
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.VideoDetailView

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback, IDialogListener, VideoDetailView, View.OnTouchListener,
    RewardListener, StartVideoDetailListener {

    /**
     * Companion fields are shared by every instance and outlive any single fragment.
     */
    companion object {
        private var currentPosBeforeEdit: Long = 0
        private var isBackFromAction = false
        private var countVideoDetailOpen = 1

        fun newInstance(videoId: String, isDetail: Boolean): VideoDetailFragment {
            val fragment = VideoDetailFragment()
            val args = Bundle()
            args.putString("VIDEO_ID", videoId)
            // The flag is always written, true or false.
            if (isDetail) {
                args.putBoolean("VIDEO_OPEN_DETAIL", true)
            } else {
                args.putBoolean("VIDEO_OPEN_DETAIL", false)
            }
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var userCtrl: UserCtrl

    /**
     * Created with the looper of the constructing thread, so posted runnables run on that thread.
     */
    private var handleCallApi = Handler()

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    private var isFullScreen = false
    private var isFav = false

    private var isSendGift = true
    var isOpenDialogFeature = false

    private var isClick = false
    private var isCliCkOffFullScreen = false
    private var isClickFullScreen = false

    private var arrRelatedVideo = arrayListOf<VideoDTO>()
    private lateinit var mAdapter: VideoDetailRecommendAdapter

    private var config = 1
    lateinit var topListener: TopListener
    private var isLoadApiFail = false

    private var point: Long = 0
    private var like: Long = 0
    private var isFirstLoadVideo: Boolean = false
    private var isBackFromFullScreen = false

    private var positionFromFullScreen: Long = 0

    internal lateinit var simpleExoPlayer: SimpleExoPlayer

    override fun onDeleteVideoFavoriteSuccess() {
        // The API callbacks can arrive after the fragment is detached, so each one returns early
        // in that case.
        if (!isAdded) return
        isFav = false
        isLoadApiFail = false
        MeijinApp.flag_delete_favourite_video = true

    }

    override fun onDeleteVideoSuccess() {
        if (!isAdded) return
        if (this::topListener.isInitialized) {
            topListener.onDeleteVideo(true)
        }
        // Deleting the video resets the shared open counter, then forces portrait before going
        // back.
        countVideoDetailOpen = 1
        MeijinApp.flag_delete_video = true
        MeijinApp.flag_delete_favourite_video = true
        mMainActivity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT
        mMainActivity.onBackPressed()
    }

    override fun onPointGiftSuccess() {
        if (!isAdded) return
        if (!isVisible) return

        handleCallApi.postDelayed(Runnable {
            // Checked again because the fragment may be detached or hidden by the time the 250 ms
            // delay runs.
            if (!isAdded || !isVisible) {
                return@Runnable
            }
            requireView().findViewById<ImageView>(R.id.imageView_Gift).setImageResource(R.drawable.btn_toss_point_bg)

        }, 250L)
        

        isSendGift = true
        // The dialog's first argument follows orientation, 1 in portrait and 2 in landscape; in
        // landscape the animation view is first stretched to fill its parent.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            fragmentManager?.let { RewardDialog(1, 1, this,false,true).show(it, "dialog") }

        } else {
            // landscape
           requireView().findViewById<ImageView>(R.id.imageView_Animation).layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            fragmentManager?.let { RewardDialog(2, 1, this,false,true).show(it, "dialog") }
        }
        // Counters change before the labels below are refreshed; points of 1000 or more show as
        // "999+".
        point--
        like++

        requireView().findViewById<TextView>(R.id.textView_PointGift).text = "" + if (point >= 1000) "999+" else if (point == 999L) "999" else "$point"
        val format = DecimalFormat("#,###")
        // Likes of 1,000,000,000 or more show as "999,999,999+"; below that, 1234567 shows as
        // "1,234,567", and a dot grouping separator from the default locale is turned into a
        // comma.
        requireView().findViewById<TextView>(R.id.textView_Like).text = "" + (if (like >= 1000000000) "999,999,999+" else format.format(like)).replace(".", ",")
        requireView().findViewById<TextView>(R.id.textView_Like_Full).text = "" + (if (like >= 1000000000) "999,999,999+" else format.format(like)).replace(".", ",")
        // The decremented point count is saved as the user's amazing value.
        val user = userCtrl.user
        user.amazing = point
        userCtrl.saveUser(user)
    }

    override fun onOpenAmazingPurchase() {
        if (!isAdded) return
        isBackFromAction = true
        // The playback position is kept in the shared field and playback paused before leaving for
        // the gift screen.
        currentPosBeforeEdit = simpleExoPlayer.currentPosition
        simpleExoPlayer.playWhenReady = false
        navigationAggregator.startGiftFragment()
    }

    private fun startFriendPage(userId: Long, nickName: String) {
        if (!isAdded) return
        navigationAggregator.startFriendPageFragment(userId, nickName)
    }

    private fun startMyPage() {
        navigationAggregator.startMyPageFragment()
    }

    override fun onGetVideoDetailRelated(data: VideoDetailRelatedResponse) {
        if (!isAdded) return
        val arrVideos = arrayListOf<VideoDTO>()
        // The list is rebuilt and a new adapter attached on every call.
        arrRelatedVideo.clear()
        arrVideos.addAll(data.videos)

        // A placeholder item with "ads" is appended after the related videos.
        arrVideos.add(
            VideoDTO(
                null, "ads", false, false, null, 0, null, null, 0,
                null, null, null, null, null, null
            )
        )
        arrRelatedVideo.addAll(arrVideos)
        requireView().findViewById<RecyclerView>(R.id.rcvRecommend).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvRecommend).layoutManager = CustomLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mAdapter = VideoDetailRecommendAdapter(requireContext(), arrRelatedVideo, this)
        requireView().findViewById<RecyclerView>(R.id.rcvRecommend).adapter = mAdapter

        if (requireView().findViewById<RecyclerView>(R.id.rcvRecommend).adapter!!.itemCount <= 0) {
            requireView().findViewById<LinearLayout>(R.id.lnRecommendDetail)!!.visibility = View.GONE
        }
        isFirstLoadVideo = false
    }

    override fun onAddVideoFavoriteSuccess() {
        if (!isAdded) return
        MeijinApp.flag_delete_favourite_video = false
        isLoadApiFail = false
        isFav = true
        // Favoriting during full screen keeps the current position and requests landscape again.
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

    override fun onReportSuccess() {
        if (!isAdded) return
        DialogUtil.customDialogReport(requireContext())
    }

}
