package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.FeatureDialogFragment
import jp.calsazo.meijin.widget.ShareToSNS

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment() : BaseFragment(), FeatureActionCallback, IDialogListener, VideoDetailView,
    View.OnTouchListener, RewardListener, StartVideoDetailListener {
    private val component: FragmentComponent by bindComponent()

    private var videoId = ""
    lateinit var featureDialog: FeatureDialogFragment
    private var isEnd = false
    private var isLogin = false
    private var isLandScape = false
    private var isFullScreen = false
    private var isOwner = false
    private var isFav = false
    private var isBackFromFullScreen = false
    private var isLoadApiFail = false
    private var isDetail = false
    private var isOpenDialogFeature = false
    private val compositeDisposable = CompositeDisposable()
    private lateinit var videoDetail:VideoDTO
    @Inject
    lateinit var  shareToSNS : ShareToSNS

    private fun checkVisible() {
        requireView().findViewById<RelativeLayout>(R.id.relative_Action).visibility = View.VISIBLE
        if (isLandScape) {
            LogUtil.e("LandScape")
            // Coming back from full screen while landscape resets both flags, so later calls take
            // the portrait layout.
            if (!isBackFromFullScreen) {
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.INVISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.VISIBLE
                requireView().findViewById<PreviewSeekBar>(R.id.seekBarFull).visibility = View.VISIBLE
            } else {
                isLandScape = false
                isFullScreen = false
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
                requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
            }

        } else {
            LogUtil.e("Por")
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBarFull).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.linear_SeekBar).visibility = View.VISIBLE
            requireView().findViewById<PreviewSeekBar>(R.id.seekBar).visibility = View.VISIBLE
        }

        // Once the video has ended, the playback and volume controls are hidden in favour of
        // replay. Nothing in this method shows them again.
        if (isEnd) {
            requireView().findViewById<ImageView>(R.id.imageView_Replay).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_Prev10s).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Next10s).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_StartPause).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Video_Vol).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_Vol_Wipe).visibility = View.GONE
        }
    }

    private fun showDialogFeature(isLandScape: Boolean = false) {
        // Does nothing until featureDialog has been assigned once; after that, every call
        // dismisses the old dialog and builds a new one from the current flags. The isLandScape
        // parameter shadows the field. videoDetail must be initialized before this runs.
        if (this::featureDialog.isInitialized) {
            featureDialog.dismiss()
            featureDialog = FeatureDialogFragment(
                isOwner,
                isFav,
                videoDetail.is_wipe_video,
                isLogin,
                isLoadApiFail,
                this as FeatureActionCallback,
                isLandScape
            )
            // Set even when fragmentManager is null and the dialog is never shown.
            isOpenDialogFeature = true
            fragmentManager?.let { featureDialog.show(it, "dialog") }
        }
    }

    private fun share(videoId: String, title: String) {
        val link =
            "\n#MEIJIN #名人 #すごい動画 #アメイジングメイジン\nhttps://share.example/videos/$videoId?openExternalBrowser=1"
        // The suffix is added with no separator, so a title "Foo" is shared as "FooMEIJIN".
        shareToSNS.shareText(title + "MEIJIN", link, this)

    }

    private fun getVideoFrameBitMap(mCurrentUrl: String?) {
        // A null URL skips the work entirely.
        mCurrentUrl?.run {
            compositeDisposable.add(
                // Grabs a frame of the video off the main thread
                Observable.fromCallable {
                    val retriever = MediaMetadataRetriever()
                    try {
                        // An empty header map is passed, so the request carries no extra headers.
                        retriever.setDataSource(this, HashMap<String, String>())
                        // Only whether a frame exists is computed, and the subscriber discards it.
                        retriever.frameAtTime != null
                    } finally {
                        retriever.release()
                    }
                }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            )
        }
    }

    companion object {
        fun newInstance(videoId: String, isDetail: Boolean) = VideoDetailFragment().apply {
            // Code reading these arguments must use the same keys, "VIDEO_ID" and
            // "VIDEO_OPEN_DETAIL".
            arguments = Bundle().apply {
                putString("VIDEO_ID", videoId)
                putBoolean("VIDEO_OPEN_DETAIL", isDetail)
            }
        }
    }
}
