/*
 * Runs a camera screen that records a video in segments capped at 60 seconds in total, can play
 * chosen music during each segment, and draws mask images over up to two faces found in live
 * camera frames. Each finished segment is appended to `recordingVideo` in `onVideoTaken`.
 * `mergeVideo` then joins the segments with `MergeVideoMp4`, or passes a single short segment
 * straight on, and `compressedVideoHandle` hands the result to the confirm screen. Gallery videos
 * instead go through `VideoCompressionAsyncTask`, and `runMp4Composer` can rescale a file before
 * the same handoff. `staticRecord` drives which controls `updateUI` shows. Whether
 * `recordingVideo` is null decides if orientation may still change and if the next segment is the
 * first one.
 */
package jp.calsazo.meijin.ui.postvideo

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PointF
import android.media.AudioAttributes
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.daasuu.mp4compose.VideoFormatMimeType
import com.daasuu.mp4compose.composer.Mp4Composer
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraLogger
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import jp.calsazo.meijin.FaceDetector.FirebaseFaceDetectorWrapper
import jp.calsazo.meijin.FaceDetector.Models.Orientation
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.MaskAdapter
import jp.calsazo.meijin.adapter.MaskListCallback
import jp.calsazo.meijin.event.GoTopEvent
import jp.calsazo.meijin.event.HideUISystemEvent
import jp.calsazo.meijin.helper.FaceDetectHelper
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.MaskDTO
import jp.calsazo.meijin.models.RecordingVideo
import jp.calsazo.meijin.models.StaticRecord
import jp.calsazo.meijin.models.VideoData
import jp.calsazo.meijin.permission.Permissions
import jp.calsazo.meijin.presenter.CameraPresenter
import jp.calsazo.meijin.ui.base.BaseIntentFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.FileUtil
import jp.calsazo.meijin.utils.IAlertDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.mp4parser.Mp4ParseUtil
import jp.calsazo.meijin.videocompressor.VideoCompressor
import jp.calsazo.meijin.view.CameraView
import jp.calsazo.meijin.widget.CircleButton
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener
import jp.calsazo.meijin.widget.OnSingleClickListener

import kotlinx.android.synthetic.main.camera_layout.*
import kotlinx.android.synthetic.main.camera_layout.view.*

import okhttp3.OkHttpClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment implements the music-selection, presenter-view, mask-list and alert-dialog
 * callbacks, so the music screen, `cameraPresenter`, `MaskAdapter` and `AlertUtils` dialogs all
 * call back into this same instance and share its fields.
 */
class CameraFragment : BaseIntentFragment(R.layout.camera_layout), CallBackSelectMusic, CameraView,
    MaskListCallback, IAlertDialogListener {

    /**
     * Filled by `component.inject(this)` in `onCreateView`. Nothing may touch these three fields
     * before that call.
     */
    @Inject lateinit var faUtils: FaUtils
    @Inject lateinit var cameraPresenter: CameraPresenter
    @Inject lateinit var navigationAggregator: NavigationAggregator

    /**
     * Portrait and landscape control layouts are both inflated once in `onCreateView`. Whichever
     * matches the current orientation is placed in `llMenuCanvas`, and `setupUI` looks up every
     * button again inside it.
     */
    private lateinit var vView: View
    private lateinit var hView: View
    /**
     * Both permissions are checked before the camera starts and again on each later resume.
     */
    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    lateinit var options: Permissions.Options
    /**
     * Stays empty until the first `captureVideoSnapshot` creates a record folder. It is emptied
     * again in `compressedVideoHandle` after a recording is handed off, so the next recording gets
     * a new folder.
     */
    private var idRecord: String = ""
    /**
     * Empty means no music was chosen. It decides the `btnSound` icon and whether a `MediaPlayer`
     * exists.
     */
    private var pathSound: String = ""
    /**
     * -1 means no mask is selected. Otherwise it is both the mask id and the file name of the
     * downloaded mask image inside the mask folder.
     */
    private var idMaskSelected: Int = -1
    private var idMusic: Int = -1
    private lateinit var rvMask: RecyclerView
    /**
     * Created once and kept across layout rebuilds, so the paging state survives. `setupUI` moves
     * it onto each new `rvMask`.
     */
    private var scrollMask: EndlessRecyclerViewScrollListener? = null
    private lateinit var containerMask: RelativeLayout
    private lateinit var loadingMask: ProgressBar
    /**
     * Null tells `onFaceStampsSuccess` to build a fresh adapter for the next page instead of
     * notifying the old one.
     */
    private var maskAdapter: MaskAdapter? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Drives `pbRecord` linearly from 0 to 59000 over `MAX_TIME_RECORD` ms. It is started on the
     * first segment, paused when a segment ends and resumed on the next one, so the bar tracks
     * total recorded time.
     */
    var animationPropress: ValueAnimator? = null
    private lateinit var pbRecord: ProgressBar
    private lateinit var btnSwitchCamara: View
    lateinit var btnRecord: CircleButton
    private lateinit var btnConfirmRecord: View
    lateinit var btnReset: View
    private lateinit var btnSound: ImageView
    private lateinit var btnEmoji: View
    private lateinit var btnVideoGallary: View
    private lateinit var btnClose: View
    private lateinit var constraintLayout: ConstraintLayout
    /**
     * Total milliseconds recorded so far, earlier segments included. It is posted by the
     * chronometer tick and read when a segment starts to seek the music to the same point.
     */
    val valueProgress = MutableLiveData<Long>()
    /**
     * Null until the first segment starts. Once it holds any video, `onConfigurationChanged` and
     * `onOrientationChanged` stop changing orientation, so all segments share one orientation.
     */
    var recordingVideo: RecordingVideo? = null
    private var staticRecord = StaticRecord.NOT_RECORD
    /**
     * Camera view size in pixels. Face boxes from frame coordinates are scaled to this size when
     * the mask overlays are placed.
     */
    internal var containerW = 0
    internal var containerH = 0
    private var maskData = ArrayList<MaskDTO>()
    /**
     * First visible mask index saved before a layout rebuild, so `setUpRcvStamp` can scroll back
     * to it. -1 means nothing to restore.
     */
    private var currentStampPosition: Int = -1
    private var isShowMaskList: Boolean = false
    /**
     * True only between a rebuild in `populateViewForOrientation` and the following
     * `setUpRcvStamp`. It tells `setUpRcvStamp` and `showEmoji` to restore the open mask list
     * instead of resetting it.
     */
    private var isChangeScreenConfig = false
    /**
     * Lets the first `onResume` start the camera without a permission pre-check, so the permission
     * request can appear.
     */
    private var isFirst = true
    /**
     * Gate that keeps at most one frame in face detection at a time. `handleProgressFrame` sets
     * it, and every detector callback path clears it. Frames that arrive meanwhile are dropped by
     * the frame processor.
     */
    private var isProgressFrame = false
    /**
     * `rotationCurrent` follows the camera's orientation callback. `rotationForRecordung` freezes
     * that value when a segment starts and is stored with the segment.
     */
    var rotationCurrent: Int = RIGHT_ANGLE
    var rotationForRecordung: Int = RIGHT_ANGLE
    var facingCamera = Facing.BACK
    /**
     * Set when the 60 second cap is reached. The resulting `onVideoTaken` then calls `mergeVideo`
     * without waiting for the confirm button.
     */
    var isFullVideo = false

    companion object {
        /**
         * Cap in ms on total recorded time across all segments. It also limits gallery clips in
         * `VideoCompressionAsyncTask` and sets the trim length in `runMp4Composer`.
         */
        const val MAX_TIME_RECORD = 60000L
        const val RIGHT_ANGLE = 90
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Once any segment exists the layout is frozen: the change is ignored without calling
        // super, so the recording keeps the orientation it started in.
        recordingVideo?.let {
            if (it.videos.isNotEmpty()) {
                return
            }
        }
        // The camera is reopened and the controls rebuilt only when no video is being taken. A
        // change that arrives mid-recording is dropped entirely.
        if (!cameraView.isTakingVideo) {
            super.onConfigurationChanged(newConfig)
            cameraView?.close()
            cameraView?.open()
            populateViewForOrientation(newConfig.orientation)
        }
    }

    /**
     * Swaps the control layout to match the new orientation and then re-binds all buttons. Any
     * orientation other than landscape or portrait leaves the canvas empty.
     */
    private fun populateViewForOrientation(orientation: Int) {
        llMenuCanvas.removeAllViewsInLayout()
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                llMenuCanvas.addView(hView)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                llMenuCanvas.addView(vView)
            }
        }
        // When the mask list is open, it records the first visible item before `setupUI` replaces
        // `rvMask`. `setUpRcvStamp` can then rebuild the list at the same scroll position.
        if (isShowMaskList) {
            isChangeScreenConfig = true
            currentStampPosition =
                (rvMask.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }
        setupUI()
        updateUI()
    }

    override fun init(view: View) {
        CameraLogger.setLogLevel(CameraLogger.LEVEL_ERROR)
        // Same layout choice as `populateViewForOrientation`, done at first display. `setupUI`
        // needs a layout in `llMenuCanvas` before it can find the buttons.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llMenuCanvas.addView(hView)
        } else {
            llMenuCanvas.addView(vView)
        }
        setupUI()
        updateUI()
        loading.setOnClickListener(LoadingClick())

        // Elapsed time is the current segment's time since the chronometer base plus the earlier
        // segments' total. For example, 20000 ms already recorded plus 40000 ms in this segment
        // gives 60000. That reaches `MAX_TIME_RECORD`, sets `isFullVideo` and stops the video, so
        // `onVideoTaken` merges automatically.
        chronometerRecord.onChronometerTickListener =
            Chronometer.OnChronometerTickListener { chronometer ->
                val elapsedTime =
                    SystemClock.elapsedRealtime() - chronometer.base + (recordingVideo?.totalDuration
                        ?: 0L)
                valueProgress.postValue(
                    elapsedTime
                )
                LogUtil.log("----elapsedTime: $elapsedTime")
                if (elapsedTime >= MAX_TIME_RECORD) {
                    LogUtil.log("----elapsedTime >= MAX_TIME_RECORD")
                    isFullVideo = true
                    cameraView?.stopVideo()
                }
            }
        initAnimation()
        // Makes the root view focusable and focused so that `ApplyKeyListener` receives key
        // events.
        view.apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener(ApplyKeyListener(this, this@CameraFragment))
        }
    }

    private fun initAnimation() {
        // It is built only when null. `resetView` nulls it first so that a new recording gets a
        // fresh animator at 0 instead of a paused one. Halfway through, at 30000 ms, the value is
        // 29500.
        if (animationPropress == null) {
            animationPropress = ValueAnimator.ofInt(0, 59000).apply {
                duration = MAX_TIME_RECORD
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    LogUtil.log("value: $value")
                    pbRecord.progress = value
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregistration in `onStop`, so the two event handlers
        // below only run while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // The camera is released whenever the fragment stops. It is reopened through `setupCamera`
        // on the next resume.
        cameraView?.close()
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideUISystemEvent(event: HideUISystemEvent) {
        this.mMainActivity?.hideSystemUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBack(event: GoTopEvent) {
        this.mMainActivity?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests hardware acceleration for the host window.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must come first, because `faUtils`, `cameraPresenter` and
        // `navigationAggregator` are used from `onViewCreated` onward.
        component.inject(this)
        options = Permissions.Options()
            .setShowSettingButton(true)
            .setSettingsDialogTitle("")
            .setSettingsDialogMessage(getString(R.string.setting_permission_camera))
        // Both orientation layouts are inflated without attaching them to `container`, so `init`
        // and `populateViewForOrientation` can add either one to `llMenuCanvas` later.
        vView = inflater.inflate(R.layout.camera_layout_port, container, false)
        hView = inflater.inflate(R.layout.camera_layout_land, container, false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        faUtils.pushScreen(R.string.UA0800)
    }

    /**
     * Runs again after each layout swap. All view fields are re-read from the layout now in
     * `llMenuCanvas` and every listener is set again, because the old views are no longer shown.
     */
    private fun setupUI() {
        pbRecord = llMenuCanvas.findViewById(R.id.pbRecord)
        btnSwitchCamara = llMenuCanvas.findViewById(R.id.btnSwitchCamara)
        btnRecord = llMenuCanvas.findViewById(R.id.btnRecord)
        btnConfirmRecord = llMenuCanvas.findViewById(R.id.btnConfirmRecord)
        btnReset = llMenuCanvas.findViewById(R.id.btnReset)
        btnSound = llMenuCanvas.findViewById(R.id.btnSound)
        btnEmoji = llMenuCanvas.findViewById(R.id.btnEmoji)
        btnVideoGallary = llMenuCanvas.findViewById(R.id.btnVideoGallary)
        btnClose = llMenuCanvas.findViewById(R.id.btnClose)
        constraintLayout = llMenuCanvas.findViewById(R.id.constraintLayout)
        rvMask = llMenuCanvas.findViewById(R.id.rvMask)
        containerMask = llMenuCanvas.findViewById(R.id.containerMask)
        loadingMask = llMenuCanvas.findViewById(R.id.loadingStamp)

        setUpRcvStamp()
        if (scrollMask == null) {
            // Later pages are requested with the current item count as the offset, and only after
            // the first page is loaded. The first page comes from `btnEmoji` with offset 0.
            // Without a network it shows a dialog and resets the listener's loading state instead
            // of requesting.
            scrollMask = object : EndlessRecyclerViewScrollListener() {
                override fun onLoadMore() {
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
            // It is removed before being added again so that a listener kept from an earlier setup
            // is not attached twice to the same `rvMask`.
            rvMask.removeOnScrollListener(scrollMask!!)
        }
        rvMask.addOnScrollListener(scrollMask!!)

        btnSwitchCamara.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The button stays disabled until `onCameraOpened` re-enables it, which blocks a
                // second toggle while the camera reopens. The new facing is saved so that
                // `initCamera` and the mask sizing use it.
                if (cameraView.isOpened) {
                    btnSwitchCamara.isEnabled = false
                    cameraView.toggleFacing()
                    facingCamera = cameraView.facing
                }
            }
        })

        btnRecord.setOnClickListener(RecordClick(this))

        btnConfirmRecord.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mergeVideo()
            }
        })
        btnReset.setOnClickListener(ResetClick(this))

        btnVideoGallary.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startForResult(
                    CODE_REQUEST_GALLERY_VIDEO,
                    message = getString(R.string.setting_permission_choose_video)
                )
            }
        })

        btnSound.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Any segment in progress is stopped and the camera closed before the music screen
                // opens. The orientation is passed as 1 for portrait, 0 otherwise. The choice
                // returns through `musicSelected`.
                if (cameraView.isTakingVideo) {
                    cameraView.stopVideo()
                }
                mMainActivity.showSystemUI()
                cameraView?.close()
                val isPortrait =
                    if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 0
                navigationAggregator.openChooseMusicScreen(idMusic, this@CameraFragment, isPortrait, true)
            }
        })

        // The icon reflects whether music is chosen. It is recomputed here because `setupUI` also
        // runs after each layout swap.
        val drawableRes =
            if (pathSound.isEmpty()) R.drawable.btn_camera_music_normal
            else R.drawable.btn_camera_music_chose

        btnSound.setImageResource(drawableRes)

        btnEmoji.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the data and dropping the adapter makes the first page load from offset
                // 0. `onFaceStampsSuccess` then builds a new adapter and opens the panel.
                maskData.clear()
                maskAdapter?.notifyDataSetChanged()
                maskAdapter = null
                currentStampPosition = -1
                setUpRcvStamp()
                cameraPresenter.onGetFaceStamps(0)
            }
        })
        btnClose.setOnClickListener(CloseClick(this))
        // Restores the chosen mask image on both overlays after a rebuild. It is loaded from the
        // file named by the mask id in the mask folder.
        if (idMaskSelected != -1) {
            val uriFolderMask = (mMainActivity.applicationContext as MeijinApp).createMaskFolder()
            val uriMaskSelected = "$uriFolderMask${File.separator}$idMaskSelected"
            requireView().imageViewMask1?.setImageURI(Uri.parse(uriMaskSelected))
            requireView().imageViewMask2.setImageURI(Uri.parse(uriMaskSelected))
            requireView().imageViewMask1?.alpha = 1f
            requireView().imageViewMask2?.alpha = 1f
        } else {
            requireView().imageViewMask1?.alpha = 0f
            requireView().imageViewMask2?.alpha = 0f
        }
    }

    override fun isLoadingStamp(isLoading: Boolean, isFailure: Boolean) {
        // After a failed load the scroll listener's loading status is set to false. The spinner
        // inside the panel is used when the panel is visible, and the full-screen `loading` view
        // otherwise.
        if (isFailure) {
            scrollMask?.setLoadingStatus(false)
        }
        if (containerMask.visibility == View.VISIBLE) {
            loadingMask.visibility = if (isLoading) View.VISIBLE else View.GONE
        } else {
            isLoading(isLoading)
        }
    }

    override fun isLoading(isLoading: Boolean) {
        requireView().loading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun setUpRcvStamp() {
        // Portrait lists masks horizontally. Landscape lists them vertically with reversed layout,
        // matching the side panel.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rvMask.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        } else {
            rvMask.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true)
        }
        // The list is rebuilt from kept data only right after a layout swap while it was open. The
        // saved position is used only if it is below the adapter's item count. In every other case
        // the panel is hidden and the controls are shown fully opaque.
        if (maskData.isNotEmpty() && isShowMaskList && isChangeScreenConfig) {
            maskAdapter = MaskAdapter(requireContext(), maskData, this)
            rvMask.adapter = maskAdapter
            if (currentStampPosition != -1 && currentStampPosition <= maskData.size && currentStampPosition < (maskAdapter?.itemCount
                    ?: 0)
            ) {
                rvMask.scrollToPosition(currentStampPosition)
            }
            showEmoji(true)
        } else {
            containerMask.visibility = View.GONE
            constraintLayout.alpha = 1f
            constraintLayout.visibility = View.VISIBLE
        }
        // Cleared here so that later calls, such as from `btnEmoji`, treat the list as new.
        isChangeScreenConfig = false
    }

    override fun actionCancelClick() {
        super.actionCancelClick()
    }

    override fun actionDoneClick() {
        super.actionDoneClick()
        // The system bars are hidden again after a dialog's done action.
        mMainActivity.hideSystemUI()
    }

    override fun actionOpenUpdate(isOpen: Boolean) {
        super.actionOpenUpdate(isOpen)
    }

    /**
     * Opens or closes the mask panel. The controls fade over 200 ms and only become GONE or
     * VISIBLE when the fade ends. During restore after a layout swap, only the opening fade runs.
     */
    private fun showEmoji(isShow: Boolean) {
        if (isShow)
            faUtils.pushScreen(R.string.UA0805)

        isShowMaskList = isShow

        if (isChangeScreenConfig && isShow || !isChangeScreenConfig) {
            constraintLayout.animate().alpha(if (isShow) 0f else 1f).setDuration(200L)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        constraintLayout.visibility = if (isShow) View.GONE else View.VISIBLE
                    }
                })
        }

        // Landscape slides the panel in horizontally and portrait vertically, both by the panel's
        // measured height. For example, in portrait with height 300, showing moves it from y 300
        // to 0 over 500 ms, and hiding moves it from 0 to 300.
        val hasConfigurationChanges =
            containerMask.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val containerHeight = containerMask.measuredHeight.toFloat()
        if (isShow) {
            val mAnimation = TranslateAnimation(
                if (hasConfigurationChanges) containerHeight else 0F,
                0F,
                if (hasConfigurationChanges) 0F else containerHeight,
                0F
            )
            mAnimation.duration = 500
            mAnimation.fillAfter = true
            containerMask.startAnimation(mAnimation)
            containerMask.visibility = View.VISIBLE
        } else if (containerMask.visibility == View.VISIBLE) {
            val mAnimation = TranslateAnimation(
                0F,
                if (hasConfigurationChanges) containerHeight else 0F,
                0F,
                if (hasConfigurationChanges) 0F else containerHeight
            )
            mAnimation.duration = 500
            mAnimation.fillAfter = true
            containerMask.startAnimation(mAnimation)
            containerMask.visibility = View.GONE
        }

        // Closing drops the loaded masks and restores pinch-to-zoom. While the panel is open,
        // pinch is turned off and a tap on the canvas closes the panel.
        if (!isShow) {
            rvMask.stopScroll()
            maskData.clear()
            maskAdapter?.notifyDataSetChanged()
            requireView().llMenuCanvas.setOnClickListener(null)
            requireView().cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            llMenuCanvas.apply {
                isClickable = false
            }
        } else {
            requireView().cameraView?.clearGesture(Gesture.PINCH)
            requireView().llMenuCanvas.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    showEmoji(false)
                }
            })
        }
    }

    fun setupCamera() {
        // The fixed 100 ms delay is handed on to `StartCameraPermission` through `startCamera`.
        startCamera(100)
    }

    fun startCamera(delay: Long) {
        // `initCamera` sets up listeners and frame processing before the permission check, so they
        // are already in place for a camera opened afterwards.
        initCamera()
        Permissions.check(
            context, permissions, null, options, StartCameraPermission(
                this,
                delay
            )
        )
    }

    override fun musicSelected(pathLocal: String, idMusic: Int) {
        this.idMusic = idMusic
        this.pathSound = pathLocal
        // The previous player is released before a new one is built. An empty path leaves no
        // player. `prepareAsync` returns at once, and `onResume` installs the listener that hides
        // loading when preparation finishes.
        mediaPlayer?.release()
        mediaPlayer = if (pathSound.isNotEmpty()) {
            MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                setDataSource(pathLocal)
                prepareAsync()
            }
        } else {
            null
        }
    }

    override fun onOnClickMask(position: Int, selected: MaskDTO) {
        // A different mask is shown on both overlays and marked as the single selection. Tapping
        // the selected mask again hides the overlays, unmarks it in `maskData` and sets
        // `idMaskSelected` back to -1.
        if (selected.id != idMaskSelected) {
            val uriFolderMask = (mMainActivity.applicationContext as MeijinApp).createMaskFolder()
            val uriMaskSelected = "$uriFolderMask${File.separator}${selected.id}"
            idMaskSelected = selected.id
            requireView().imageViewMask1?.setImageURI(Uri.parse(uriMaskSelected))
            requireView().imageViewMask2.setImageURI(Uri.parse(uriMaskSelected))
            requireView().imageViewMask1?.alpha = 1f
            requireView().imageViewMask2?.alpha = 1f
            notifyMaskSelected(position)
        } else {
            requireView().imageViewMask1?.alpha = 0f
            requireView().imageViewMask2?.alpha = 0f
            maskData.filter { it.id == selected.id }.forEach {
                it.isSelected = false
            }
            maskData.forEachIndexed { index, item ->
                if (item.id == selected.id) {
                    maskData[index].isSelected = false
                }
            }
            idMaskSelected = -1
            rvMask.adapter?.notifyDataSetChanged()
        }
    }

    override fun onFaceStampsSuccess(datas: ArrayList<MaskDTO>?) {
        // The ids of downloaded masks are read from the app. When that list is not empty, each new
        // item gets its downloaded flag and is marked selected if its id equals `idMaskSelected`.
        // Otherwise the page is appended as delivered.
        val listDownloadMaskID =
            (mMainActivity.applicationContext as MeijinApp).getListMask() as ArrayList<String>
        if (listDownloadMaskID.isNotEmpty()) {
            datas?.forEach { item ->
                item.isDownloaded = listDownloadMaskID.any { it == "${item.id}" }
                item.isSelected = item.id == idMaskSelected
                maskData.add(item)
            }
        } else {
            if (datas != null) {
                maskData.addAll(datas)
            }
        }
        if (maskAdapter == null) {
            maskAdapter = MaskAdapter(requireContext(), maskData, this)
            rvMask.adapter = maskAdapter
        } else {
            rvMask.adapter?.notifyDataSetChanged()
        }
        // A page shorter than 30 items passes true to the scroll listener, a full page passes
        // false. For example, 12 items give true and 30 give false. A null page leaves the status
        // unchanged.
        if (datas != null) {
            if (datas.size < 30) {
                scrollMask?.setLoadingStatus(true)
            } else {
                scrollMask?.setLoadingStatus(false)
            }
        }
        // The panel opens when the first page arrives, unless it is already open.
        if (!isShowMaskList) {
            showEmoji(true)
        }
    }

    override fun onDownloadMask(position: Int, url: MaskDTO) {
        // The item is marked as downloading first so that the adapter can redraw it. The file is
        // saved under the mask folder with the mask id as its name, the same path every overlay
        // lookup builds. The client uses 20 s connect and read timeouts.
        val uriFolderMask = (mMainActivity.applicationContext as MeijinApp).createMaskFolder()
        maskData[position].isDownloading = true
        maskAdapter?.notifyItemChanged(position)

        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        var startTime = System.currentTimeMillis()
        AndroidNetworking.download(
            url.image_url,
            uriFolderMask,
            "${url.id}"
        )
            .setTag("download_mask")
            .setPriority(Priority.MEDIUM)
            .setOkHttpClient(okHttpClient)
            .build()
            .setDownloadProgressListener(DownloadProgress(startTime))
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    // A completed download also selects the mask and shows it at once. The list
                    // update is wrapped in try, because `position` may no longer exist if the list
                    // was cleared during the download.
                    idMaskSelected = url.id
                    LogUtil.log("onDownloadComplete")
                    requireView().imageViewMask1?.setImageURI(Uri.parse("$uriFolderMask${File.separator}${url.id}"))
                    requireView().imageViewMask2.setImageURI(Uri.parse("$uriFolderMask${File.separator}${url.id}"))
                    requireView().imageViewMask1?.alpha = 1f
                    requireView().imageViewMask2?.alpha = 1f
                    try {
                        maskData[position].isDownloading = false
                        maskData[position].isDownloaded = true
                        notifyMaskSelected(position)
                    } catch (e: Exception) {
                        LogUtil.log("Exception : " + e.message)
                    }
                }

                override fun onError(anError: ANError?) {
                    // Error code 0 or a `connectionError` detail shows the no-internet alert. Any
                    // other error shows the download failure alert. The row is only reset when
                    // `position` is still inside the list.
                    if (anError?.errorCode == 0 || anError?.errorDetail == "connectionError") {
                        AlertUtils.showAlert(
                            mMainActivity,
                            false,
                            getString(R.string.msg_no_internet_connection),
                            listener = this@CameraFragment
                        )
                    } else {
                        AlertUtils.showAlert(
                            mMainActivity,
                            false,
                            getString(R.string.msg_download_mask_failure),
                            listener = this@CameraFragment
                        )
                    }

                    if (position < maskData.size) {
                        maskData[position].isDownloading = false
                        maskAdapter?.notifyItemChanged(position)
                    }
                }
            })
    }

    /**
     * Keeps a single selection. It unmarks the first selected item it finds, stopping there via
     * the labelled return, and then marks `position` and redraws both rows.
     */
    private fun notifyMaskSelected(position: Int) {
        run loop@{
            maskData.forEachIndexed { index, item ->
                if (item.isSelected) {
                    maskData[index].isSelected = false
                    maskAdapter?.notifyItemChanged(index)
                    return@loop
                }
            }
        }
        maskData[position].isSelected = true
        maskAdapter?.notifyItemChanged(position)
    }

    /**
     * Returns the screen to its state before recording. The animator is nulled before
     * `initAnimation` so that a new one at 0 is built. `pathSound` is emptied before the icon is
     * chosen, so the plain music icon always results.
     */
    fun resetView() {
        pbRecord.progress = 0
        animationPropress = null
        initAnimation()
        recordingVideo = null
        pathSound = ""
        idMusic = -1
        idMaskSelected = -1
        mediaPlayer?.release()
        mediaPlayer = null
        isFullVideo = false
        updateStaticRecord(StaticRecord.NOT_RECORD)
        requireView().imageViewMask1?.alpha = 0f
        requireView().imageViewMask2?.alpha = 0f
        facingCamera = Facing.BACK

        val drawableRes =
            if (pathSound.isEmpty()) R.drawable.btn_camera_music_normal
            else R.drawable.btn_camera_music_chose

        btnSound.setImageResource(drawableRes)
    }

    /**
     * All state changes go through here so that the buttons always match `staticRecord`.
     */
    fun updateStaticRecord(staticRecord: StaticRecord) {
        this.staticRecord = staticRecord
        updateUI()
    }

    private fun updateUI() {
        when (staticRecord) {
            StaticRecord.NOT_RECORD -> {
                btnConfirmRecord.visibility = View.INVISIBLE
                btnReset.visibility = View.INVISIBLE
                btnEmoji.visibility = View.VISIBLE
                btnSound.visibility = View.VISIBLE
                btnVideoGallary.visibility = View.VISIBLE
                btnClose.visibility = View.VISIBLE
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)
                // Before recording, the switch-camera button is pinned to the top and left of
                // `btnSound` in landscape. In portrait it is pinned to the right edge and above
                // `btnSound`. Clearing the opposite side keeps two vertical constraints from
                // fighting.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    constraintSet.connect(
                        R.id.btnSwitchCamara,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        resources.getDimensionPixelSize(R.dimen._6dp)
                    )
                    constraintSet.connect(
                        R.id.btnSwitchCamara,
                        ConstraintSet.END,
                        R.id.btnSound,
                        ConstraintSet.START,
                        resources.getDimensionPixelSize(R.dimen._6dp)
                    )
                    constraintSet.clear(
                        R.id.btnSwitchCamara,
                        ConstraintSet.BOTTOM
                    )
                } else {
                    constraintSet.connect(
                        R.id.btnSwitchCamara,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        resources.getDimensionPixelSize(R.dimen._6dp)
                    )
                    constraintSet.connect(
                        R.id.btnSwitchCamara,
                        ConstraintSet.BOTTOM,
                        R.id.btnSound,
                        ConstraintSet.TOP,
                        resources.getDimensionPixelSize(R.dimen._6dp)
                    )
                    constraintSet.clear(
                        R.id.btnSwitchCamara,
                        ConstraintSet.TOP
                    )
                }

                constraintSet.applyTo(constraintLayout)

            }
            StaticRecord.RECORDING -> {
                btnVideoGallary.visibility = View.INVISIBLE
                btnSwitchCamara.visibility = View.INVISIBLE
                btnSound.visibility = View.INVISIBLE
                btnConfirmRecord.visibility = View.INVISIBLE
                btnReset.visibility = View.INVISIBLE
                btnEmoji.visibility = View.INVISIBLE
                btnClose.visibility = View.INVISIBLE
            }
            StaticRecord.STOP_RECORD -> {
                btnVideoGallary.visibility = View.INVISIBLE
                btnSwitchCamara.visibility = View.VISIBLE
                btnSound.visibility = View.INVISIBLE
                btnConfirmRecord.visibility = View.VISIBLE
                btnReset.visibility = View.VISIBLE
                btnEmoji.visibility = View.VISIBLE
                btnClose.visibility = View.VISIBLE
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)
                // After a segment, placement follows the orientation stored with the recording
                // rather than the current one, because orientation is frozen once segments exist.
                if (recordingVideo?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    constraintSet.connect(
                        R.id.btnSwitchCamara,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        resources.getDimensionPixelSize(R.dimen._6dp)
                    )
                    constraintSet.connect(
                        R.id.btnSwitchCamara,
                        ConstraintSet.END,
                        R.id.btnEmoji,
                        ConstraintSet.START,
                        resources.getDimensionPixelSize(R.dimen._6dp)
                    )
                } else {
                    constraintSet.connect(
                        R.id.btnSwitchCamara,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        resources.getDimensionPixelSize(R.dimen._6dp)
                    )
                    constraintSet.connect(
                        R.id.btnSwitchCamara,
                        ConstraintSet.BOTTOM,
                        R.id.btnVideoGallary,
                        ConstraintSet.TOP,
                        resources.getDimensionPixelSize(R.dimen._6dp)
                    )
                }
                constraintSet.applyTo(constraintLayout)
            }
        }
        // Progress goes back to 0 only in the not-recording state. The other states keep the
        // current total.
        valueProgress.postValue(if (staticRecord == StaticRecord.NOT_RECORD) 0L else valueProgress.value)
        requireView().llMenuCanvas.invalidate()
    }

    private fun initCamera() {
        // The current camera view size is stored here, and `handleProgressFrame` refreshes it for
        // each frame it processes.
        containerW = cameraView?.width ?: 0
        containerH = cameraView?.height ?: 0
        // Old processors and listeners are cleared first because `startCamera` can run many times,
        // on each resume and after camera errors. Without this, callbacks would stack up and each
        // event would be handled several times.
        requireView().cameraView.clearFrameProcessors()
        requireView().cameraView.addFrameProcessor(object : FrameProcessor {
            override fun process(f: Frame) {
                if (!isProgressFrame) {
                    handleProgressFrame(f)
                }
            }
        })

        cameraView.facing = facingCamera

        requireView().cameraView.clearCameraListeners()

        requireView().cameraView.addCameraListener(object : CameraListener() {
            override fun onVideoTaken(result: VideoResult) {
                super.onVideoTaken(result)
                faUtils.pushScreen(R.string.UA0815_2)
                // Segment length is the time since the chronometer was reset in
                // `onVideoRecordingStart`. For example, a base of 10000 and now 25000 give 15000.
                // The segment is stored as 14750 with its freeze-time rotation and index, while
                // `totalDuration` grows by the full 15000.
                val elapsed =
                    SystemClock.elapsedRealtime() - requireView().chronometerRecord.base
                recordingVideo?.videos?.add(
                    RecordingVideo.VideoTemp(
                        VideoData(
                            result.file.absolutePath,
                            rotationForRecordung,
                            elapsed.toInt() - 250
                        ), (if (recordingVideo != null && recordingVideo?.videos != null) recordingVideo!!.videos.size else 0)
                    )
                )
                recordingVideo?.let { it.totalDuration += elapsed }

                requireView().chronometerRecord.stop()
                updateStaticRecord(StaticRecord.STOP_RECORD)

                // Music pauses with the segment and is resumed at the right point by the next
                // `onVideoRecordingStart`.
                mediaPlayer?.apply {
                    if (isPlaying) pause()
                }
                btnRecord.apply {
                    isEnabled = true
                    enableRecording(false)
                }

                if (isFullVideo) {
                    mergeVideo()
                }
            }

            override fun onVideoRecordingStart() {
                // Captures the rotation at segment start so that the segment is tagged with the
                // orientation it began in.
                rotationForRecordung = rotationCurrent
                super.onVideoRecordingStart()
                faUtils.pushScreen(R.string.UA0815)
                btnRecord.apply {
                    isEnabled = true
                    enableRecording(true)
                }
                updateStaticRecord(StaticRecord.RECORDING)
                // The first segment creates the recording with the current screen orientation,
                // folder id, sound path and music id, and starts the progress animation. Later
                // segments resume the paused animation.
                if (recordingVideo == null) {
                    recordingVideo = RecordingVideo(
                        resources.configuration.orientation,
                        idRecord, pathSound, idMusic = idMusic
                    )
                    animationPropress?.start()
                } else {
                    animationPropress?.resume()
                }

                requireView().chronometerRecord.base = SystemClock.elapsedRealtime()
                requireView().chronometerRecord.start()

                // Music is seeked to the total time recorded so far, so that it runs on across
                // segments. For example, after 20000 ms a 180000 ms track is started at 20000. A
                // track no longer than the recorded time is not started.
                val progressFloat = valueProgress.value?.toInt() ?: 0
                mediaPlayer?.apply {
                    if (duration > progressFloat) {
                        seekTo(progressFloat)
                        start()
                    }
                }
            }

            override fun onVideoRecordingEnd() {
                super.onVideoRecordingEnd()
                animationPropress?.pause()
            }

            override fun onOrientationChanged(orientation: Int) {
                super.onOrientationChanged(orientation)
                rotationCurrent = orientation
                // Orientation follows the device only before the first segment: 90 locks portrait
                // and 270 locks landscape. Other angles leave it as it is.
                if (recordingVideo == null) {
                    if (orientation == RIGHT_ANGLE) {
                        activity?.let {
                            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            retainInstance = false
                        }
                    } else if (orientation == 270) {
                        activity?.let {
                            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            retainInstance = false
                        }
                    }
                }
            }

            override fun onCameraError(exception: CameraException) {
                super.onCameraError(exception)
                LogUtil.log("onCameraError: $exception")
                // After an error the controls go to the stopped state, and the camera is restarted
                // with a 500 ms delay only if it is not open.
                updateStaticRecord(StaticRecord.STOP_RECORD)
                if (!requireView().cameraView.isOpened) {
                    startCamera(500)
                }
            }

            override fun onCameraOpened(options: CameraOptions) {
                super.onCameraOpened(options)
                LogUtil.log("onCameraOpened: $options")
                // Re-enables the button that `btnSwitchCamara` disables while toggling.
                btnSwitchCamara.isEnabled = true
            }

            override fun onCameraClosed() {
                super.onCameraClosed()
                LogUtil.log("onCameraClosed")
            }

            override fun onZoomChanged(
                newValue: Float,
                bounds: FloatArray,
                fingers: Array<PointF>?
            ) {
                super.onZoomChanged(newValue, bounds, fingers)
                LogUtil.log("------onZoomChanged: $newValue")
            }
        })
    }

    fun captureVideoSnapshot() {
        // The record folder is created lazily on the first segment. Each segment gets its own file
        // named with the current time in milliseconds inside that folder's temp directory.
        if (idRecord.isEmpty()) {
            idRecord = (activity?.application as MeijinApp).createForderRecord()
        }
        val pathVideoTemp =
            (getActivity()?.application as MeijinApp).createVideoTemp(idRecord)
        cameraView.takeVideoSnapshot(File(pathVideoTemp, "video_" + System.currentTimeMillis() + ".mp4"))
    }

    override fun onPause() {
        // Stopping here still delivers `onVideoTaken`, so a segment cut short by leaving the
        // screen is kept. Music is paused with it.
        if (requireView().cameraView.isTakingVideo) {
            requireView().cameraView.stopVideo()
        }
        mediaPlayer?.apply {
            if (isPlaying) pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMainActivity.hideSystemUI()
        // The first resume always goes through `setupCamera`, which runs the permission check.
        // Later resumes start the camera only if both permissions are already granted.
        if (isFirst) {
            setupCamera()
        } else {
            if (Permissions.isAllGrated(requireContext(), permissions)) {
                setupCamera()
            }
        }
        isFirst = false
        // The prepared listener is attached on each resume. Loading is hidden once a player
        // prepared in `musicSelected` is ready.
        mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer) {
                isLoading(false)
            }
        })
    }

    override fun onDestroyView() {
        // Releases the camera and detaches this view from its presenters. It also clears the
        // full-video flag and hides loading, so a new view starts without them.
        requireView().cameraView?.destroy()
        detachView()
        cameraPresenter.detachView()
        isFullVideo = false
        isLoading(false)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The music player belongs to the fragment, not its view: the music screen sets it while
        // this view is gone, so it is released only here.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    fun mergeVideo() {
        // Segment paths are collected first. An existing but empty segment list stops here.
        val listVideo = ArrayList<VideoData>()
        recordingVideo?.videos?.forEach {
            LogUtil.log("video: " + it.video.pathVideo)
            listVideo.add(it.video)
        }
        if (recordingVideo?.videos != null && recordingVideo?.videos!!.isEmpty()) return
        // A single segment of at most 62000 ms is passed on as is, with `hasMusic` true whenever a
        // music id was chosen. A longer single file, or several segments, are joined by
        // `MergeVideoMp4`.
        if (listVideo.size == 1) {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(listVideo[0].pathVideo)
            var timeDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            retriever.release()
            if (timeDuration > 62000) {
                MergeVideoMp4().execute(listVideo)
            } else {
                compressedVideoHandle(listVideo[0].pathVideo, false,
                    recordingVideo!!.uriSound, recordingVideo!!.idMusic,
                    recordingVideo!!.orientation, recordingVideo!!.idMusic != -1)
            }
        } else {
            MergeVideoMp4().execute(listVideo)
        }
    }

    override fun processImageSuccess(data: Any?) {
        // The picked `Uri` is resolved to a file path. Output goes to the global temp folder,
        // named with the current time. A gallery video never carries music, and it is tagged with
        // the current screen orientation.
        val folderTemp = (activity?.application as MeijinApp).createTempGlobal()
        val uriFinal = "$folderTemp${File.separator}${System.currentTimeMillis()}video.mp4"
        val path = FileUtil.getPath(context!!, data as Uri)
        path?.also {
            LogUtil.log("uri video: $it")
            handleVideoResult(
                uriFinal, it, true,
                orientation = resources.configuration.orientation, hasMusic = false
            )
        }
    }

    /**
     * The two positional task parameters are `pathVideo` as input and `uri` as output path, in
     * that order.
     */
    private fun handleVideoResult(
        uri: String,
        pathVideo: String,
        isGallery: Boolean,
        pathSound: String = "",
        idMusic: Int = -1,
        orientation: Int, hasMusic: Boolean
    ) {
        VideoCompressionAsyncTask(isGallery, pathSound, idMusic, orientation, hasMusic).execute(
            pathVideo,
            uri
        )
    }

    /**
     * Final step for every route. An empty or null result shows a system error alert on the UI
     * thread. A gallery video goes to the gallery confirm screen. A recorded video clears
     * `idRecord` and `recordingVideo` before navigating and then resets the view. Exceptions are
     * only logged.
     */
    fun compressedVideoHandle(
        result: String?,
        isGallery: Boolean,
        pathSound: String = "",
        idMusic: Int = -1,
        orientation: Int, hasMusic: Boolean
    ) {
        try {
            if (result.isNullOrEmpty()) {
                activity?.runOnUiThread {
                    isLoading(false)
                    context?.let {
                        AlertUtils.showAlert(
                            it,
                            false,
                            it.getString(R.string.error_system),
                            listener = this@CameraFragment
                        )
                    }
                }
            } else {
                if (isGallery) {
                    navigationAggregator.startConfirmVideoGallery(
                        result,
                        resources.configuration.orientation
                    )
                } else {
                    idRecord = ""
                    recordingVideo = null
                    navigationAggregator.startConfirmVideo(
                        result, pathSound, idMusic, orientation,
                        hasMusic
                    )
                    pbRecord.progress = 0
                    resetView()
                }
            }
        } catch (ex: Exception) {
            LogUtil.log("compressedVideoHandle ex: $ex")
        }
    }

    /**
     * Compresses a gallery video. `execute` takes the input path then the output path. An empty
     * result stands for too long or failed, and leads to a delayed retry path in `onPostExecute`.
     */
    inner class VideoCompressionAsyncTask(
        var isGallery: Boolean,
        var pathSound: String = "",
        var idMusic: Int = -1,
        var orientation: Int, var hasMusic: Boolean
    ) : AsyncTask<String, Void, String>() {
        var inPath = ""
        private var filePath = ""
        val fragment = this@CameraFragment
        override fun onPreExecute() {
            super.onPreExecute()
            activity?.runOnUiThread(CompressStartRunnable(this))
        }

        override fun doInBackground(vararg params: String): String {
            var result = ""
            inPath = params[0]
            filePath = params[1]
            return try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(inPath)
                // Clips longer than `MAX_TIME_RECORD` are not compressed. For example, a 75000 ms
                // clip returns the empty result. Any exception, including unreadable duration
                // metadata, also returns the empty result.
                var timeDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                retriever.release()
                if (timeDuration > MAX_TIME_RECORD) {
                    result
                } else {
                    VideoCompressor().compressVideo(inPath, filePath)
                    filePath
                }
            } catch (e: Exception) {
                Log.i("BSV", "URISyntaxException: $e")
                result
            }
        }

        override fun onPostExecute(result: String?) {
            Log.i("BSV", "result: $result")
            // An empty result schedules `CompressFallbackRunnable` one second later with a fresh
            // output path in the global temp folder. A non-empty result goes straight to
            // `compressedVideoHandle`.
            if (result.isNullOrEmpty()) {
                val folderTemp = (activity?.application as MeijinApp).createTempGlobal()
                val uriFinal = "$folderTemp${File.separator}${System.currentTimeMillis()}video.mp4"
                Handler().postDelayed(CompressFallbackRunnable(this, uriFinal), 1000)
            } else {
                compressedVideoHandle(result, isGallery, pathSound, idMusic, orientation, hasMusic)
            }
        }


    }

    /**
     * Re-encodes `input` as AVC at 740000 bit/s, trimmed to 60 s. The longer side is scaled to 480
     * and the aspect ratio kept. Completion hands `output` on, while failure hands an empty path,
     * which shows the error alert.
     */
    fun runMp4Composer(
        isGallery: Boolean,
        pathSound: String = "",
        idMusic: Int = -1,
        orientation: Int, hasMusic: Boolean,
        input: String, output: String
    ) {
        LogUtil.log("uri video compressor: $input")
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(input)
        val wInput =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                .toInt()
        val hInput =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                .toInt()

        val rotation =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                .toInt()
        LogUtil.i("wInput: $wInput")
        LogUtil.i("hInput: $hInput")
        LogUtil.i("rotation: $rotation")
        var compressWidth = 0f
        var compressHeight = 0f
        // For 1920×1080 the width becomes 480 and the height 1080×480/1920 = 270. For 720×1280 the
        // height becomes 480 and the width 270. A square input takes the else branch and becomes
        // 480×480.
        if (wInput > hInput) {
            compressWidth = 480.toFloat()
            compressHeight = hInput * (compressWidth / wInput)
        } else {
            compressHeight = 480.toFloat()
            compressWidth = wInput * (compressHeight / hInput)
        }

        // Rotation metadata of 90 or 270 swaps the two sides, so 480×270 becomes 270×480. This
        // keeps the output size in line with how the video is displayed.
        if (rotation == 90 || rotation == 270) {
            compressWidth = compressHeight.also { compressHeight = compressWidth }

        }
        Mp4Composer(input, output)
            .size(compressWidth.toInt(), compressHeight.toInt())
            .videoBitrate(740000)
            .trim(0, MAX_TIME_RECORD)
            .videoFormatMimeType(VideoFormatMimeType.AVC)
            .listener(object : Mp4Composer.Listener {
                override fun onProgress(progress: Double) {
                    LogUtil.log("onProgress = $progress")
                }

                override fun onCompleted() {
                    LogUtil.log("onCompleted()")
                    compressedVideoHandle(output, isGallery, pathSound, idMusic, orientation, hasMusic)
                }

                override fun onCanceled() {
                    LogUtil.log("onCanceled")
                }

                override fun onFailed(exception: Exception) {
                    LogUtil.log("onFailed: $exception")
                    compressedVideoHandle("", isGallery, pathSound, idMusic, orientation, hasMusic)
                }
            }).start()
    }

    /**
     * Joins all segments into the record's final file. The output path and temp folder are read
     * when the task is constructed, using the current `idRecord`. If `appendMp4List` throws an
     * IOException, the first segment's path is returned instead.
     */
    inner class MergeVideoMp4 : AsyncTask<ArrayList<VideoData>, Void, String>() {
        private val uriFinal = (activity?.application as MeijinApp).pathVideoFinal(idRecord)
        private val folderTemp = (activity?.application as MeijinApp).createTempGlobal()
        val fragment = this@CameraFragment

        override fun doInBackground(vararg params: ArrayList<VideoData>): String? {
            return try {
                Mp4ParseUtil.appendMp4List(params[0], uriFinal, folderTemp)
                LogUtil.log("merge: $uriFinal")
                uriFinal
            } catch (e: IOException) {
                LogUtil.log("Ex merge video: $e --- $uriFinal")
                params[0][0]?.pathVideo
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            activity?.runOnUiThread(MergeStartRunnable(this))
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // A null or empty result goes to `MergeFailedRunnable`, and any path goes to
            // `MergeDoneRunnable`.
            if (result.isNullOrEmpty()) {
                activity?.runOnUiThread(MergeFailedRunnable(this))
            } else {
                activity?.runOnUiThread(MergeDoneRunnable(this, result))
            }
        }
    }

    private fun handleProgressFrame(f: Frame) {
        // The gate is set before detection starts and cleared in every callback path below, so the
        // frame processor skips frames until this one is done.
        isProgressFrame = true
        containerW = requireView().cameraView.width
        containerH = requireView().cameraView.height
        // Frame size is reduced to its longer and shorter sides. For a 1280×720 frame at 90 or 270
        // degrees the face boxes are treated as 720 wide and 1280 tall, and at 0 or 180 as 1280
        // wide and 720 tall.
        val max = Math.max(f.size.width, f.size.height).toFloat()
        val min = Math.min(f.size.width, f.size.height).toFloat()
        val orientation = Orientation.convertToOrientation(f.rotationToUser)
        val orientationView = Orientation.convertToOrientation(f.rotationToView)
        FirebaseFaceDetectorWrapper.process(
            FaceDetectHelper.convertFrameToImage(f, 90),
            object : FirebaseFaceDetectorWrapper.Callback {
                override fun onSuccess(faces: List<FirebaseVisionFace>?) {
                    // When the rotation to the user and to the view disagree, both overlays are
                    // hidden and the frame is skipped.
                    if (orientation != orientationView) {
                        requireView().imageViewMask1?.visibility = View.GONE
                        requireView().imageViewMask2?.visibility = View.GONE
                        isProgressFrame = false
                        return
                    }

                    var width = 0
                    var height = 0
                    when (orientation) {
                        Orientation.ANGLE_90, Orientation.ANGLE_270 -> {
                            width = min.toInt()
                            height = max.toInt()
                        }
                        Orientation.ANGLE_0, Orientation.ANGLE_180, null -> {
                            width = max.toInt()
                            height = min.toInt()
                        }
                        else -> Unit
                    }
                    // process facebound
                    if (faces != null && faces.size > 1) {
                        requireView().imageViewMask2?.visibility = View.VISIBLE
                        val facesBounds = faces[1].boundingBox

                        val centerFaceBoundsX = FaceDetectHelper.computeFaceBoundsCenterX(
                            containerW.toFloat(),
                            FaceDetectHelper.scaleX(
                                facesBounds.exactCenterX(),
                                width,
                                containerW
                            ),
                            cameraView?.facing ?: Facing.BACK
                        )

                        val centerFaceBoundsY = FaceDetectHelper.computeFaceBoundsCenterY(
                            orientation!!,
                            FaceDetectHelper.scaleY(
                                facesBounds.exactCenterY(),
                                height,
                                containerH
                            )
                        )

                        val eyeMaskWidth =
                            FaceDetectHelper.scaleX(
                                facesBounds.width() / 2f,
                                width,
                                containerW
                            )
                        val eyeMaskHeight =
                            FaceDetectHelper.scaleY(
                                facesBounds.height() / 2f,
                                height,
                                containerH
                            )


                        // The extra margin is a quarter of the face box on the front camera and
                        // half on the back, in frame pixels with integer division. It is added to
                        // the scaled half-size of the face.
                        val maskFaceBoundsWidth = if (facingCamera == Facing.FRONT) {
                            facesBounds.width() / 4
                        } else {
                            facesBounds.width() / 2
                        }
                        val maskFaceBoundsHeight = if (facingCamera == Facing.FRONT) {
                            facesBounds.height() / 4
                        } else {
                            facesBounds.height() / 2
                        }

                        // The width reduces to 2×(eyeMaskWidth + maskFaceBoundsWidth). For
                        // example, with eyeMaskWidth 100 and a back-camera face 200 wide, it is
                        // 2×(100+100) = 400. `translationX` puts the left edge at the centre minus
                        // half that width.
                        var width2 =
                            (centerFaceBoundsX + eyeMaskWidth + maskFaceBoundsWidth) - (centerFaceBoundsX - eyeMaskWidth - maskFaceBoundsWidth)
                        // The height reduces to 2×(eyeMaskHeight + maskFaceBoundsHeight), and the
                        // box sits a quarter margin above centre. With eyeMaskHeight 120 and
                        // margin 120, y is the centre minus 270 and the height is 480, so the box
                        // spans from centre−270 to centre+210.
                        var y =
                            ((centerFaceBoundsY - (eyeMaskHeight + maskFaceBoundsHeight + maskFaceBoundsHeight / 4)))
                        var height2 =
                            ((centerFaceBoundsY + (eyeMaskHeight + maskFaceBoundsHeight - maskFaceBoundsHeight / 4)) - y)

                        requireView().imageViewMask2?.apply {
                            layoutParams?.width = width2.toInt()
                        }

                        requireView().imageViewMask2?.apply {
                            layoutParams?.height = height2.toInt()
                        }
                        requireView().imageViewMask2?.translationX =
                            (centerFaceBoundsX - (eyeMaskWidth + maskFaceBoundsWidth))
                        requireView().imageViewMask2?.translationY = y

                        // Size is changed through `layoutParams`, which needs a new layout pass to
                        // apply. Translation alone does not trigger one.
                        requireView().imageViewMask2?.requestLayout()
                    } else {
                        requireView().imageViewMask2?.visibility = View.GONE
                    }
                    if (faces.isNullOrEmpty()) {
                        requireView().imageViewMask1?.visibility = View.GONE
                    } else {
                        requireView().imageViewMask1?.visibility = View.VISIBLE
                        val facesBounds = faces[0].boundingBox

                        val centerFaceBoundsX = FaceDetectHelper.computeFaceBoundsCenterX(
                            containerW.toFloat(),
                            FaceDetectHelper.scaleX(
                                facesBounds.exactCenterX(),
                                width,
                                containerW
                            ),
                            cameraView?.facing ?: Facing.BACK
                        )

                        val centerFaceBoundsY = FaceDetectHelper.computeFaceBoundsCenterY(
                            orientation!!,
                            FaceDetectHelper.scaleY(
                                facesBounds.exactCenterY(),
                                height,
                                containerH
                            )
                        )

                        val eyeMaskWidth =
                            FaceDetectHelper.scaleX(
                                facesBounds.width() / 2f,
                                width,
                                containerW
                            )
                        val eyeMaskHeight =
                            FaceDetectHelper.scaleY(
                                facesBounds.height() / 2f,
                                height,
                                containerH
                            )


                        val maskFaceBoundsWidth = if (facingCamera == Facing.FRONT) {
                            facesBounds.width() / 4
                        } else {
                            facesBounds.width() / 2
                        }
                        val maskFaceBoundsHeight = if (facingCamera == Facing.FRONT) {
                            facesBounds.height() / 4
                        } else {
                            facesBounds.height() / 2
                        }

                        var width2 =
                            (centerFaceBoundsX + eyeMaskWidth + maskFaceBoundsWidth) - (centerFaceBoundsX - eyeMaskWidth - maskFaceBoundsWidth)
                        var y =
                            ((centerFaceBoundsY - (eyeMaskHeight + maskFaceBoundsHeight + maskFaceBoundsHeight / 4)))
                        var height2 =
                            ((centerFaceBoundsY + (eyeMaskHeight + maskFaceBoundsHeight - maskFaceBoundsHeight / 4)) - y)


                        requireView().imageViewMask1?.apply {
                            layoutParams?.width = width2.toInt()
                        }
                        requireView().imageViewMask1?.apply {
                            layoutParams?.height = height2.toInt()
                        }

                        requireView().imageViewMask1?.translationX =
                            (centerFaceBoundsX - (eyeMaskWidth + maskFaceBoundsWidth))
                        requireView().imageViewMask1?.translationY = y

                        requireView().imageViewMask1?.requestLayout()
                    }
                    // The gate is cleared only after both overlays are updated, so the next frame
                    // starts from finished positions.
                    isProgressFrame = false
                }

                override fun onError(e: Exception) {
                    // A failed detection only reopens the gate and leaves the overlays where they
                    // were.
                    isProgressFrame = false
                }
            })

    }
}
