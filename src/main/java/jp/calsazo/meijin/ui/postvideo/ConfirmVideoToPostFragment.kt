/*
 * Previews a recorded or gallery video before it is posted, playing it with an ExoPlayer while an
 * optional separate music file plays in a MediaPlayer that the player's listener keeps in step.
 * The user can open a paged list of face stamps; a chosen stamp is downloaded into the app's mask
 * folder if needed, the original video is decoded by VideoToFrames into per-frame face data, and
 * Mp4Composer burns the stamp into a new file that becomes currentPathVideo and is replayed.
 * Arguments are read once in init and then cleared. Playback positions are saved in onPause and
 * restored when onResume rebuilds both players. Confirming hands the current path, music id, sound
 * path and orientation to the post screen.
 */
package jp.calsazo.meijin.ui.postvideo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.daasuu.mp4compose.composer.Mp4Composer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import jp.calsazo.meijin.FaceDetector.GlWatermarkFilterCus
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.MaskAdapter
import jp.calsazo.meijin.adapter.MaskListCallback
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.HideUISystemEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.mockup.MockupData
import jp.calsazo.meijin.models.DetectDTO
import jp.calsazo.meijin.models.MaskDTO
import jp.calsazo.meijin.presenter.CameraPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IAlertDialogListener
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.VideoToFrames
import jp.calsazo.meijin.view.CameraView
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener
import jp.calsazo.meijin.widget.OnSingleClickListener

import okhttp3.OkHttpClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements MaskListCallback for taps and downloads in the stamp list, CallBackSelectMusic for
 * musicSelected from the music chooser, and CameraView for the loading and stamp-page results that
 * cameraPresenter reports back.
 */
class ConfirmVideoToPostFragment : BaseFragment(R.layout.confirm_video_to_post_layout), MaskListCallback, CallBackSelectMusic, CameraView {

    companion object {
        @JvmStatic
        fun newInstance(uriVideo: String, pathSound: String, idMusic: Int, orientation: Int, isGallery: Boolean = false, hasMusic: Boolean): ConfirmVideoToPostFragment {
            val fragment = ConfirmVideoToPostFragment()
            val b = Bundle()
            b.putString(fragment.EXTRA_VIDEO, uriVideo)
            b.putString(fragment.EXTRA_SOUND, pathSound)
            b.putInt(fragment.EXTRA_IDMUSIC, idMusic)
            b.putInt(fragment.EXTRA_ORIENTATION, orientation)
            b.putBoolean(fragment.EXTRA_IS_GALLARY, isGallery)
            b.putBoolean(fragment.EXTRA_HAS_MUSIC, hasMusic)
            fragment.arguments = b
            return fragment
        }
    }

    @Inject
    lateinit var cameraPresenter: CameraPresenter
    @Inject
    lateinit var faUtils: FaUtils
    /**
     * Created once in setupUI and reused; it asks cameraPresenter for the next page of stamps,
     * using the current list size as the offset.
     */
    private var scrollMask: EndlessRecyclerViewScrollListener? = null
    /**
     * Tracks whether the stamp list is meant to be open; onFaceStampsSuccess opens the list only
     * when this is false.
     */
    private var isShowMaskList = false
    /**
     * Stays null until onFaceStampsSuccess builds it. The adapter set in init is not stored here,
     * so notifyItemChanged calls made through this field do nothing before the first page arrives.
     */
    internal var maskAdapter: MaskAdapter? = null
    val component: FragmentComponent by bindComponent()
    /**
     * Shared with the adapter. It is replaced with MockupData.dataMask in init and emptied when
     * the emoji button is tapped.
     */
    internal var maskData = arrayListOf<MaskDTO>()
    /**
     * -1 means no stamp is selected. Otherwise it is the stamp id, which is also the file name of
     * the downloaded image in the mask folder, and onFaceStampsSuccess uses it to restore the
     * selection on new pages.
     */
    var idMaskSelected: Int = -1
    @Inject
    lateinit var navigationAggregator: NavigationAggregator
    /**
     * Saved MediaPlayer position in ms, set in pausePlayer and used once when the video starts
     * playing again; 0 means start from the beginning.
     */
    var positionPlay = 0
    /**
     * Saved ExoPlayer position in ms, applied by startPlayer and then cleared in
     * onIsPlayingChanged.
     */
    var positionPlayVideo = 0L
    private var mediaPlayer: MediaPlayer? = null
    private var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * These are the argument keys shared by newInstance and init; the stored values are read back
     * under the same names.
     */
    val EXTRA_VIDEO = "EXTRA_VIDEO"
    val EXTRA_SOUND = "EXTRA_SOUND"
    val EXTRA_IDMUSIC = "EXTRA_IDMUSIC"
    val EXTRA_IS_GALLARY = "EXTRA_IS_GALLARY"
    val EXTRA_ORIENTATION = "EXTRA_ORIENTATION"
    val EXTRA_HAS_MUSIC = "EXTRA_HAS_MUSIC"
    /**
     * Evaluated on first access, which must come before init sets arguments to null; a first read
     * after that would give an empty string. It always stays the unmasked source, so each new
     * stamp is applied to the original rather than to an already masked result.
     */
    internal val uriVideo: String by lazy {
        arguments?.getString(EXTRA_VIDEO) ?: ""
    }
    /**
     * The path that is played and posted: uriVideo at first, then the composed output after a
     * stamp is applied.
     */
    internal var currentPathVideo = ""
    private var pathSound = ""
    private var idMusic = -1
    private var hasMusic = false
    /**
     * First read at the start of init, so it is cached before arguments is cleared. It decides the
     * screen lock, the list direction and the slide axis.
     */
    private val orientation: Int by lazy {
        arguments?.getInt(EXTRA_ORIENTATION, 0) ?: 0
    }
    /**
     * First read in setupUI, before arguments is cleared. It decides whether the stamp (emoji)
     * button is shown.
     */
    private val isGallery: Boolean by lazy {
        arguments?.getBoolean(EXTRA_IS_GALLARY) ?: false
    }
    /**
     * Receives the decoder's results. onFinishDecode passes the per-frame face list and the
     * decoded file path on to addMaskIntoVideo, which ties decoding to composing.
     */
    private val mCallbackSaveFrames: VideoToFrames.Callback = object : VideoToFrames.Callback {
        override fun onDecodeFrame(index: Int) {
            Log.i("BSV", "index: " + index)
        }

        override fun onFinishDecode(list: ArrayList<DetectDTO>, videoFilePath: String) {
            //callback face when decode
            Log.i("BSV", "onFinishDecode: " + list.size)
            addMaskIntoVideo(videoFilePath, list)
        }
    }

    override fun init(view: View) {
        // Locks the activity to the orientation the video was recorded in; the confirm button
        // later switches it back to portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity?.run {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                retainInstance = true
            }
        } else {
            activity?.run {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                retainInstance = true
            }
        }
        // Injection must happen before any listener can reach cameraPresenter, faUtils or
        // navigationAggregator.
        component.inject(this)
        //init view
        setupUI(view)
        // The loading overlay takes clicks so that taps do not reach the controls underneath while
        // work is running.
        view.findViewById<LinearLayout>(R.id.loading).setOnClickListener {
            LogUtil.log("loading....")
        }
        //button action
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The back button asks for confirmation first; only onRequestToDelete leaves the
                // screen.
                DialogUtil.customRequestDialog(
                    requireContext(),
                    false,
                    getString(R.string.confirm_reset_recording),
                    false,
                    false,
                    false,
                    mListener = object : IDialogListener {
                        override fun onRequestToDelete() {
                            mMainActivity?.onBackPressed()
                        }
                    })
            }
        })
        view.findViewById<ImageView>(R.id.ivSound).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mMainActivity?.showSystemUI()
                // Passes this fragment as the CallBackSelectMusic, so the chosen track comes back
                // through musicSelected.
                navigationAggregator.openChooseMusicScreen(idMusic, this@ConfirmVideoToPostFragment, orientation)
            }
        })
        view.findViewById<ImageView>(R.id.ivConfirmed)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Resets the orientation lock and retainInstance before navigating away.
                    activity?.run {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        retainInstance = false
                    }
                    mMainActivity?.showSystemUI()
                    // currentPathVideo is the composed file if a stamp was applied, otherwise the
                    // original video.
                    navigationAggregator.openPostVideo(currentPathVideo, idMusic, pathSound, hasMusic, orientation == Configuration.ORIENTATION_LANDSCAPE)
                }
            })

        // Tapping the video area closes the stamp list.
        view.findViewById<FrameLayout>(R.id.containerControl).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showEmoji(false)
            }
        })
        //get data
        arguments?.let {
            pathSound = it.getString(EXTRA_SOUND) ?: ""
            idMusic = it.getInt(EXTRA_IDMUSIC, -1)
            currentPathVideo = uriVideo
            hasMusic = it.getBoolean(EXTRA_HAS_MUSIC)
        }
        //clear data
        arguments = null
        maskData = MockupData.dataMask
        setUpRcvStamp()
        // This adapter is not kept in maskAdapter; onFaceStampsSuccess replaces it with a new one
        // when the first page arrives.
        view.findViewById<RecyclerView>(R.id.rvMask).adapter = MaskAdapter(requireContext(), maskData, this)
        // With no video path, the sound icon and the screen event are skipped.
        if (uriVideo.isEmpty()) {
            return
        }
        // Covers the case where arguments was already null, so the let block above did not set the
        // path.
        if (currentPathVideo.isEmpty()) {
            currentPathVideo = uriVideo
        }
        setupDrawableSound()
        //FA
        if (isGallery) {
            faUtils.pushScreen(R.string.UA0820_2)
        } else {
            faUtils.pushScreen(R.string.UA0820_1)
        }
    }

    /**
     * Releases any earlier player first, so only one ExoPlayer exists and listeners added by
     * earlier playVideo calls are dropped along with it.
     */
    private fun initializePlayer() {
            releasePlayer()
            val trackSelector: TrackSelector = DefaultTrackSelector(requireContext())
            simpleExoPlayer = SimpleExoPlayer.Builder(requireContext())
                .setTrackSelector(trackSelector)
                .build()
        view?.findViewById<PlayerView>(R.id.videoView)?.player = simpleExoPlayer
    }

    /**
     * When the stamp list is visible, only the small spinner inside it changes; otherwise the
     * full-screen overlay is used. On failure, the scroll listener's loading status is set to
     * false, as onLoadMore does when there is no network.
     */
    override fun isLoadingStamp(isLoading: Boolean, isFailure: Boolean) {
        if (isFailure) {
            scrollMask?.setLoadingStatus(false)
        }
        if(view?.findViewById<RecyclerView>(R.id.rvMask)?.visibility == View.VISIBLE) {
            view?.findViewById<ProgressBar>(R.id.loadingStamp)?.visibility = if (isLoading) View.VISIBLE else View.GONE
        } else {
            isLoading(isLoading)
        }
    }

    override fun isLoading(isLoading: Boolean) {
        view?.findViewById<LinearLayout>(R.id.loading)?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * The stamp button exists only for gallery videos. Tapping it empties the list, drops the
     * adapter and requests the page at offset 0; onFaceStampsSuccess then builds a new adapter and
     * opens the list.
     */
    private fun setupUI(view: View) {
        if (isGallery) {
            view.findViewById<ImageView>(R.id.ivEmoji).visibility = View.VISIBLE
            view.findViewById<Space>(R.id.paddingView).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.ivEmoji).visibility = View.GONE
            view.findViewById<Space>(R.id.paddingView).visibility = View.GONE
        }

        if ( view.findViewById<ImageView>(R.id.ivEmoji)?.visibility == View.VISIBLE) {
            view.findViewById<ImageView>(R.id.ivEmoji)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mMainActivity?.hideSystemUI()
                    maskData.clear()
                    maskAdapter?.run {
                        notifyDataSetChanged()
                    }
                    maskAdapter = null
                    cameraPresenter.onGetFaceStamps(0)
                }
            })
        }
        view.findViewById<LinearLayout>(R.id.viewControler).requestLayout()
        // Reusing one listener and removing it before adding it again keeps it from being
        // registered twice if setupUI runs more than once.
        if (scrollMask == null) {
            scrollMask = object : EndlessRecyclerViewScrollListener() {
                override fun onLoadMore() {
                    // Further pages are requested only after the first page has filled the list;
                    // the offset is the number of stamps already held.
                    if (maskData.isNotEmpty()) {
                        if (!CheckUtil.isNetworkAvailable(mMainActivity)) {
                            DialogUtil.customDialogNoInternet(
                                mMainActivity,
                                false,
                                getString(R.string.msg_no_internet_connection)
                            )
                            setLoadingStatus(false)
                        } else {
                            cameraPresenter.onGetFaceStamps(maskData.size)
                        }
                    }
                }
            }
        } else {
            view.findViewById<RecyclerView>(R.id.rvMask).removeOnScrollListener(scrollMask!!)
        }
        view.findViewById<RecyclerView>(R.id.rvMask).addOnScrollListener(scrollMask!!)
    }

    private fun setUpRcvStamp() {
        // In landscape the list runs vertically with reversed layout; in portrait it runs
        // horizontally. This matches the slide axis chosen in showEmoji.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view?.findViewById<RecyclerView>(R.id.rvMask)?.layoutManager = LinearLayoutManager(requireContext(),
                    LinearLayoutManager.VERTICAL, true)
        } else {
            view?.findViewById<RecyclerView>(R.id.rvMask)?.layoutManager = LinearLayoutManager(requireContext(),
                    LinearLayoutManager.HORIZONTAL, false)
        }
    }

    private fun setupDrawableSound() {
        // The icon shows whether a separate sound file is currently set.
        val drSound = if (pathSound.isEmpty()) R.drawable.btn_camera_music_normal else R.drawable.btn_camera_music_chose
        this.view?.findViewById<ImageView>(R.id.ivSound)?.setImageResource(drSound)
    }

    /**
     * Builds a new player on each call, prepares the file as a progressive source and starts it at
     * positionPlayVideo. When hasMusic is set, the video's own audio is muted so that only the
     * separate track is heard.
     */
    internal fun playVideo(path: String) {
        initializePlayer()
        val userAgent = Util.getUserAgent(requireContext(), requireContext().getString(R.string.app_name))
        val mediaSource: MediaSource = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(requireContext(), userAgent))
            .createMediaSource(Uri.parse(path))
        if (hasMusic) {
            simpleExoPlayer?.volume = 0f
        } else {
            simpleExoPlayer?.volume = 1f
        }
        simpleExoPlayer?.playbackParameters = PlaybackParameters(1.0f)
        simpleExoPlayer?.prepare(mediaSource)
        simpleExoPlayer?.addListener(object : Player.EventListener {
            // Example: paused at 5000 ms on both players. onPause saves 5000 and 5000, and
            // startPlayer seeks the video to 5000. When playback begins, the saved video position
            // is not 0, so no rewind happens; it is then cleared, and the music seeks to 5000 and
            // starts.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                if (isPlaying) {
                    if (positionPlayVideo == 0L) {
                        simpleExoPlayer?.run {
                            seekTo(0)
                        }
                    }
                    positionPlayVideo = 0
                    mediaPlayer?.run {
                        seekTo(positionPlay)
                        positionPlay = 0
                        start()
                    }
                } else {
                    // Any stop of video playback, whether from a pause, buffering or the end,
                    // pauses the music so the two do not drift apart.
                    mediaPlayer?.run {
                        if (this.isPlaying) {
                            pause()
                        }
                    }
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Loops the preview: on reaching the end, both the video and the music rewind to 0
                // and play again.
                if (playbackState == Player.STATE_ENDED) {
                    simpleExoPlayer?.run {
                        seekTo(0)
                    }
                    mediaPlayer?.run {
                        seekTo(0)
                        start()
                    }
                }
            }
        })
        startPlayer()
    }

    /**
     * Saves both positions for the next startPlayer or onIsPlayingChanged call; a missing player
     * gives 0.
     */
    private fun pausePlayer() {
        simpleExoPlayer?.playWhenReady = false
        simpleExoPlayer?.playbackState
        positionPlayVideo = simpleExoPlayer?.currentPosition ?: 0
        positionPlay = mediaPlayer?.currentPosition ?: 0
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
        }
    }

    /**
     * positionPlayVideo is not cleared here; the playing listener clears it once playback has
     * actually started.
     */
    private fun startPlayer() {
        simpleExoPlayer?.playWhenReady = true
        simpleExoPlayer?.seekTo(positionPlayVideo)
    }

    override fun onPause() {
        super.onPause()
        // Positions are captured here because onResume recreates both players from scratch.
        pausePlayer()
        LogUtil.log("positionPlay: $positionPlay")
    }

    /**
     * Receives events only between onStart and onStop, which is when this fragment is registered
     * on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideUISystemEvent(event: HideUISystemEvent) {
        mMainActivity?.run { hideSystemUI() }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        releasePlayer()
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    /**
     * The field is set to null after release, so later calls through ?. on the player do nothing.
     */
    fun releasePlayer() {
        simpleExoPlayer?.run {
            stop()
            release()
        }
        simpleExoPlayer = null
    }

    override fun onResume() {
        super.onResume()
        mMainActivity?.hideSystemUI()
        view?.run {
            isFocusableInTouchMode = true
            requestFocus()
            // Maps the hardware back key to the back button, so it shows the same confirmation
            // dialog.
            setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (event != null) {
                        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            requireView().findViewById<ImageView>(R.id.ivBack).callOnClick()
                            return true
                        }
                    }
                    return false
                }
            })
        }
        // Recreates the music player on each resume from pathSound, preparing it synchronously;
        // with no sound path there is no music player.
        mediaPlayer?.release()
        mediaPlayer = if (pathSound.isEmpty()) {
            null
        } else {
            MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                setDataSource(pathSound)
                prepare()
            }
        }
        playVideo(currentPathVideo)
    }

    /**
     * Fades the control bar out or in, changing its visibility only after the 200 ms fade ends,
     * then slides the stamp list in or out over 500 ms. Hiding animates only when the list is
     * visible, and the list becomes GONE when the slide ends.
     */
    fun showEmoji(isShow: Boolean) {
        isShowMaskList = isShow
        view?.findViewById<LinearLayout>(R.id.viewControler)?.animate()?.alpha(if (isShow) 0f else 1f)?.apply {
                duration = 200
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        view?.findViewById<LinearLayout>(R.id.viewControler)?.visibility = if (isShow) View.GONE else View.VISIBLE
                    }
                })
        }
        // The first value only acts as a flag: 0f selects the X axis for landscape and 1f the Y
        // axis for portrait. The second value is the 100 dp slide distance in pixels.
        val (start_direction, end_direction) = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            0f to Utils.convertDpToPixel(mMainActivity, 100).toFloat()
        } else {
            1f to Utils.convertDpToPixel(mMainActivity, 100).toFloat()
        }
        if (isShow) {
            view?.findViewById<RecyclerView>(R.id.rvMask)?.visibility = View.VISIBLE
            // Example for portrait: TranslateAnimation(0, 0, d, 0) moves the list from d pixels
            // below into place. In landscape, (d, 0, 0, 0) moves it in from the right.
            val slide = TranslateAnimation(
                if (start_direction == 0f) end_direction else 0f,
                0f,
                if (start_direction == 0f) 0f else end_direction,
                0f)
            slide.duration = 500
            slide.fillAfter = true

            slide.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    mMainActivity?.hideSystemUI()
                }

                override fun onAnimationStart(animation: Animation?) {}
            })
            view?.findViewById<RecyclerView>(R.id.rvMask)?.startAnimation(slide)
        } else {
            if (view?.findViewById<RecyclerView>(R.id.rvMask)?.visibility == View.VISIBLE) {
                val slide = TranslateAnimation(
                    0f,
                    if (start_direction == 0f) end_direction else 0f,
                    0f,
                    if (start_direction == 0f) 0f else end_direction
                )
                slide.duration = 500
                slide.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        requireView().findViewById<RecyclerView>(R.id.rvMask).visibility = View.GONE
                        mMainActivity?.hideSystemUI()
                    }

                    override fun onAnimationStart(animation: Animation?) {}
                })
                slide.fillAfter = true
                view?.findViewById<RecyclerView>(R.id.rvMask)?.startAnimation(slide)
            }
        }
        // Stops any scroll that is still moving when the list closes.
        if(!isShow) {
            view?.findViewById<RecyclerView>(R.id.rvMask)?.stopScroll()
        }
    }

    /**
     * Shows the loading overlay, stops the preview and starts decoding. The results come back
     * through mCallbackSaveFrames to addMaskIntoVideo. If starting fails, the overlay is hidden
     * and the current video plays again.
     */
    @Throws(IOException::class)
    fun videoToFrame(videoPath: String) {
        val frames = VideoToFrames(videoPath, requireContext())
        frames.addCallback(mCallbackSaveFrames)
        try {
            isLoading(true)
            simpleExoPlayer?.stop()
            frames.start()
        } catch (e: Throwable) {
            LogUtil.log("exception: $e")
            isLoading(false)
            playVideo(currentPathVideo)
        }
    }

    /**
     * Loads the stamp image stored under idMaskSelected in the mask folder, encodes it to PNG and
     * decodes it back into the Bitmap for the watermark filter. It then composes srcPath with the
     * face list into a new temp file at 740000 bps. On completion that file becomes
     * currentPathVideo and plays from 0; on cancel or failure the previous path plays again. UI
     * work in each case goes through runOnUiThread.
     */
    fun addMaskIntoVideo(srcPath: String, listFace: ArrayList<DetectDTO>) {
        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(srcPath)

        isLoading(true)
        val maskFolder = (mMainActivity.applicationContext as MeijinApp).createMaskFolder()
        var rawMask = MediaStore.Images.Media.getBitmap(
            activity!!.contentResolver,
            Uri.fromFile(File("$maskFolder$idMaskSelected")))
        var stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 30 does not change the pixels.
        rawMask.compress(Bitmap.CompressFormat.PNG, 30, stream) //100 is the best quality possible
        var image = stream.toByteArray()
        val mask = BitmapFactory.decodeStream(ByteArrayInputStream(image))
        activity?.run {
            // The current time in ms followed by video_result.mp4 gives each run its own output
            // file in the temp folder.
            val outputPath = (application as MeijinApp).createTempGlobal() + File.separator+ System.currentTimeMillis() + "video_result.mp4"
            Mp4Composer(srcPath, outputPath)
            .filter(GlWatermarkFilterCus(mask, metaRetriever, listFace))
            .videoBitrate(740000)
            .listener(object : Mp4Composer.Listener {

                override fun onProgress(progress: Double) {
                    LogUtil.log("progress: $progress")
                }

                override fun onCompleted() {
                    LogUtil.log("onCompleted")
                    currentPathVideo = outputPath
                    runOnUiThread {
                        positionPlay = 0
                        positionPlayVideo = 0
                        playVideo(currentPathVideo)
                        isLoading(false)
                    }
                }

                override fun onCanceled() {
                    LogUtil.log("onCanceled")
                    runOnUiThread {
                        isLoading(false)
                        playVideo(currentPathVideo)
                    }
                }

                override fun onFailed(exception: Exception?) {
                    LogUtil.log("exception: $exception")
                    runOnUiThread {
                        isLoading(false)
                        playVideo(currentPathVideo)
                    }
                }
            })
            .start()
        }
    }

    /**
     * Stores the new track and resets both positions so that video and music restart together. An
     * empty path removes the music player; otherwise a new one is prepared synchronously and the
     * current player is unmuted.
     */
    override fun musicSelected(pathLocal: String, idMusic: Int) {
        this.idMusic = idMusic
        this.pathSound = pathLocal
        positionPlay = 0
        positionPlayVideo = 0L
        mediaPlayer?.release()
        if (this.pathSound.isEmpty()) {
            mediaPlayer = null
        } else {
            simpleExoPlayer?.volume = 1f
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                setDataSource(pathLocal)
                prepare()
            }
        }
    }

    /**
     * Tapping the selected stamp deselects it and returns to the original video from 0. Tapping
     * another stamp clears the first selected entry found, so at most one stays selected, marks
     * the new one and stops the preview. After 300 ms it closes the list and starts masking the
     * original video.
     */
    override fun onOnClickMask(position: Int, selected: MaskDTO) {
        if (selected.isSelected) {
            var indexSelected = -1
            for (i in maskData.indices) {
                if (maskData[i].isSelected) {
                    maskData[i].isSelected = false
                    indexSelected = i
                    break
                }
            }
            if(indexSelected > -1) {
                maskAdapter?.notifyItemChanged(indexSelected)
            }
            idMaskSelected = -1
            simpleExoPlayer?.stop()
            currentPathVideo = uriVideo
            positionPlay = 0
            positionPlayVideo = 0L
            playVideo(currentPathVideo)
            return
        }
        var indexSelected = -1
        for (i in maskData.indices) {
            if (maskData[i].isSelected) {
                maskData[i].isSelected = false
                indexSelected = i
                break
            }
        }
        if(indexSelected > -1) {
            maskAdapter?.notifyItemChanged(indexSelected)
        }
        maskData[position].isSelected = true
        maskAdapter?.notifyItemChanged(position)
        idMaskSelected = selected.id
        simpleExoPlayer?.stop()
        try {
            Handler(Looper.getMainLooper()).postDelayed({
                showEmoji(false)
                videoToFrame(uriVideo)
            }, 300)
        } catch (e: IOException) {
            LogUtil.log("IOException : $e")
        }
    }
    /**
     * Marks the row as downloading and cancels every other AndroidNetworking request. It then
     * saves image_url into the mask folder under the stamp id, which is the name addMaskIntoVideo
     * reads. Connect and read timeouts are 20 s.
     */
    override fun onDownloadMask(position: Int, url: MaskDTO) {
        val maskFolder = (mMainActivity.applicationContext as MeijinApp).createMaskFolder()
        maskData[position].isDownloading = true
        maskAdapter?.notifyItemChanged(position)
        AndroidNetworking.cancelAll()
        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        val start = System.currentTimeMillis()
        AndroidNetworking.download(url.image_url, maskFolder, url.id.toString())
            .setTag("download_mask")
            .setPriority(Priority.MEDIUM)
            .setOkHttpClient(okHttpClient)
            .build()
            .setDownloadProgressListener(object : DownloadProgressListener {
                // The 20000 ms overall limit is checked only when a progress update arrives, so a
                // download that reports no progress is not cut off here.
                override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
                    if ((System.currentTimeMillis() - start) >= 20000) {
                        AndroidNetworking.forceCancel("download_mask")
                    }
                }
            })
            .startDownload(object : DownloadListener {
                // Sets the stamp as selected and moves the selection to its row the same way
                // onOnClickMask does. It then closes the list and masks the original video.
                override fun onDownloadComplete() {
                    LogUtil.log("onDownloadComplete")
                    idMaskSelected = url.id
                    try {
                        maskData[position].isDownloading = false
                        maskData[position].isDownloaded = true
                        var indexSelected = -1
                        for (i in maskData.indices) {
                            if (maskData[i].isSelected) {
                                maskData[i].isSelected = false
                                indexSelected = i
                                break
                            }
                        }
                        if(indexSelected > -1) {
                            maskAdapter?.notifyItemChanged(indexSelected)
                        }
                        maskData[position].isSelected = true
                        maskAdapter?.notifyItemChanged(position)
                        showEmoji(false)
                        videoToFrame(uriVideo)
                    } catch (e: IOException) {
                        LogUtil.log("IOException : $e")
                    }
                }

                override fun onError(anError: ANError?) {
                    LogUtil.log("anError: $anError")
                    // An error code of 0 or a detail of connectionError shows the no-internet
                    // message; any other error shows the download failure message. Both alerts
                    // restart the current video when dismissed.
                    if (anError != null && (anError.errorCode == 0 || anError.errorDetail == "connectionError")) {
                        val msg = getString(R.string.msg_no_internet_connection)
                        AlertUtils.showAlert(
                            mMainActivity,
                            false,
                            msg,
                            listener = object : IAlertDialogListener {
                                override fun actionDoneClick() {
                                    playVideo(currentPathVideo)
                                }
                            }
                        )
                    } else {
                        val msg = getString(R.string.msg_download_mask_failure)
                        AlertUtils.showAlert(
                            mMainActivity,
                            false,
                            msg,
                            listener = object : IAlertDialogListener {
                                override fun actionDoneClick() {
                                    playVideo(currentPathVideo)
                                }
                            }
                        )
                    }
                    // Checks the bound because the list may have been emptied, for example by the
                    // emoji button, while the download was running.
                    if (position < maskData.size) {
                        maskData[position].isDownloading = false
                        maskAdapter?.notifyItemChanged(position)
                    }
                }
            })
    }
    /**
     * Appends a page of stamps. If the app holds a list of saved stamp ids, each item is marked
     * downloaded when its id is in that list and selected when it matches idMaskSelected;
     * otherwise the page is added as received.
     */
    override fun onFaceStampsSuccess(datas: ArrayList<MaskDTO>?) {
        val globalData = mMainActivity.applicationContext as MeijinApp
        val data = globalData.getListMask()
        if (data.isNotEmpty()) {
            datas?.forEach {
                it.isDownloaded = data.contains(it.id.toString())
                it.isSelected = (it.id == idMaskSelected)
                maskData.add(it)
            }
        } else {
            datas?.let { maskData.addAll(it) }
        }
        // maskAdapter is null on the first page, including after the emoji button resets it, so a
        // new adapter is attached; later pages only refresh the existing one.
        if (maskAdapter == null) {
            maskAdapter = MaskAdapter(requireContext(), maskData, this@ConfirmVideoToPostFragment)
            view?.findViewById<RecyclerView>(R.id.rvMask)?.adapter = maskAdapter
        } else {
            view?.findViewById<RecyclerView>(R.id.rvMask)?.adapter?.notifyDataSetChanged()
        }
        datas?.let {
            // A page of fewer than 30 items sets the loading status to true and a full page sets
            // it to false; for example, 12 items gives true and 30 gives false.
            if (it.size < 30) {
                scrollMask?.setLoadingStatus(true)
            } else {
                scrollMask?.setLoadingStatus(false)
            }
        }
        // Opens the list when a page arrives, unless it is already marked as shown.
        if (!isShowMaskList) {
            showEmoji(true)
        }
    }
}
