/*
 * Lets the user post a new video or edit an existing one, collecting a title, a description, a
 * public or private setting and a thumbnail. Arguments set by newInstance are read lazily from the
 * bundle, and a non-empty edit id puts the screen in edit mode: the presenter loads the video and
 * onLoadDetailVideoSuccess fills the form. In post mode, the first frame of the local video
 * becomes the thumbnail. The right toolbar button either sends an update straight to the presenter
 * or runs MergeSoundVideoMp4 in the background to build the upload file, and its onPostExecute
 * then asks the presenter to post. Presenter results come back through the PostVideoView
 * callbacks, and hashtag picks return through hashTagSelected.
 */
package jp.calsazo.meijin.ui.postvideo

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.inject.Inject

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.HashTagDTO
import jp.calsazo.meijin.models.response.VideoDetailResponse
import jp.calsazo.meijin.presenter.PostVideoPresenter
import jp.calsazo.meijin.ui.base.BaseIntentFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.mp4parser.Mp4ParseUtil
import jp.calsazo.meijin.view.PostVideoView
import jp.calsazo.meijin.widget.OnSingleClickListener

import kotlinx.android.synthetic.main.post_video_layout.*

import org.greenrobot.eventbus.EventBus

class PostVideoFragment : BaseIntentFragment(R.layout.post_video_layout), CallBackSelectHashTag, PostVideoView {

  @Inject
  lateinit var postVideoPresenter: PostVideoPresenter

  @Inject
  lateinit var navigationAggregator: NavigationAggregator

  @Inject
  lateinit var faUtils: FaUtils

  /**
   * Frame taken at time 0 in init, in post mode only. When posting with no chosen thumbnail, it is
   * written out as a JPEG.
   */
  private lateinit var thumb: Bitmap

  /**
   * Caret range and text length are captured when the hashtag button is tapped, then read by
   * hashTagSelected to splice in the tag after the hashtag screen returns.
   */
  private var startSelectionContent = 0
  private var endSelectionContent = 0
  private var lenghtTxtContent = 0

  /**
   * Set when a hashtag comes back, so that the next onResume reopens the keyboard on the
   * description; onResume then clears it.
   */
  private var isCallbackHashTab: Boolean = false

  /**
   * Bundle keys are instance members; newInstance can still use them because its apply block runs
   * on the new fragment.
   */
  val EXTRA_VIDEO = "EXTRA_VIDEO"

  val EXTRA_IDMUSIC = "EXTRA_IDMUSIC"

  val EXTRA_IDVIDEO_EDIT = "EXTRA_IDVIDEO_EDIT"

  val EXTRA_SOUND = "EXTRA_SOUND"

  val EXTRA_HAS_MUSIC = "EXTRA_HAS_MUSIC"

  val EXTRA_ORIENTATION = "EXTRA_ORIENTATION"

  private val uriVideo: String by lazy { arguments?.getString(EXTRA_VIDEO) ?: "" }

  /**
   * A value of -1 means no music id, and onPostExecute then sends an empty string instead.
   */
  private val idMusic: Int by lazy { arguments?.getInt(EXTRA_IDMUSIC, -1) ?: -1 }

  /**
   * Empty means post mode; any other value is the id of the video being edited, as checked by
   * isEditVideo.
   */
  private val idVideoEdit: String by lazy { arguments?.getString(EXTRA_IDVIDEO_EDIT) ?: "" }

  private val pathSound: String by lazy { arguments?.getString(EXTRA_SOUND) ?: "" }

  private val hasMusic: Boolean by lazy { arguments?.getBoolean(EXTRA_HAS_MUSIC) ?: false }

  /**
   * Holds a server URL or a local path. It stays empty until the video detail loads, a gallery
   * image is processed, or thumb is saved when posting.
   */
  private var pathThumnail = ""

  private val isLandscap: Boolean by lazy { arguments?.getBoolean(EXTRA_ORIENTATION) ?: false }

  /**
   * Set only through onEditFragment, so every use first checks isInitialized.
   */
  lateinit var mListener: StartVideoDetailListener

  override fun onLoadDetailVideoSuccess(videoDetail: VideoDetailResponse) {
    // Fields are filled only when the response carries a video. The watchers are attached whether
    // or not it does.
    videoDetail.video?.let { video ->
      etTitlePostVideo.text = Editable.Factory.getInstance().newEditable(video.title)
      tvActionRight.isEnabled = false
      etContentPostVideo.text = Editable.Factory.getInstance().newEditable(video.description)
      pathThumnail = video.thumbnail_url.orEmpty()
      if (pathThumnail.isNotEmpty())
        ivThumnail.load(pathThumnail)
      if (video.is_public)
        rbPostPublic.isChecked = true
      else
        rbPostPrivate.isChecked = true
    }
    etTitlePostVideo.addTextChangedListener(textWatcher)
    etContentPostVideo.addTextChangedListener(textWatcher)
  }

  override fun onUpdateVideoSuccess(videoDetail: VideoDetailResponse) {
    // The listener is told before leaving. The video is posted as a sticky event, so a subscriber
    // registered later still receives it.
    if (this::mListener.isInitialized) mListener.editVideoCLose()
    EventBus.getDefault().postSticky(videoDetail.video)
    mMainActivity.onBackPressed()
  }

  override fun onPostVideoSuccess() {
    // Confirms the post in a dialog, whose onRequestToDelete callback navigates to the top screen.
    DialogUtil.customRequestDialog(requireContext(), false, getString(R.string.post_video_successed), false, false, false, actionDenice = "", mListener = object : IDialogListener {
      override fun onRequestToDelete() {
        navigationAggregator.gotoTop()
      }
    })
  }

  /**
   * Only a String result is taken as the new thumbnail path; null or any other type leaves the
   * current thumbnail as it is.
   */
  override fun processImageSuccess(data: Any?) {
    data?.let {
      if (data is String) {
        pathThumnail = data
        ivThumnail.load(pathThumnail)
      }
    }
  }

  override fun hashTagSelected(hashTag: HashTagDTO) {
    isCallbackHashTab = true
    val txt = etContentPostVideo.text.toString()
    val strBuilder = StringBuilder()
    LogUtil.log("txt: $txt  start: $startSelectionContent --end: $endSelectionContent ----lenght: $lenghtTxtContent ")
    // Replace the saved selection with the chosen hashtag
    strBuilder.append(txt.substring(0, startSelectionContent)).append(" #${hashTag.name}")
    // Example: for "abc def" (length 7) with a caret at 3..3, the result is "abc" + " #tag" + "
    // def" = "abc #tag def". The tail stops at the length saved when the button was tapped.
    strBuilder.append(txt.substring(endSelectionContent, lenghtTxtContent))
    etContentPostVideo.text = Editable.Factory.getInstance().newEditable(strBuilder.toString())
    // Puts the caret after the whole new text.
    etContentPostVideo.setSelection(etContentPostVideo.length())
    etContentPostVideo.requestFocus()
  }

  /**
   * Any configuration change closes this screen instead of rebuilding it, and the listener is
   * notified first.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    if (this::mListener.isInitialized) mListener.editVideoCLose()
    activity?.onBackPressed()
  }

  override fun init(view: View) {
    // Injection must run before faUtils and the presenter are used below.
    component.inject(this)
    faUtils.pushScreen(R.string.UA0530)
    btnActionLeft.visibility = View.VISIBLE
    tvToolbarName.visibility = View.VISIBLE

    tvActionRight.visibility = View.VISIBLE
    tvActionRight.text = "投稿"
    tvToolbarName.text = "投稿"
    tvActionRight.background = ContextCompat.getDrawable(context!!, R.drawable.bg_corner_radius_8_post_video)
    tvActionRight.setTextColor(ContextCompat.getColor(mMainActivity, R.color.battleshipGreyTwo))
    tvActionRight.textSize = 12F
    tvActionRight.setTypeface(null, Typeface.BOLD)
    // The button starts disabled; validateButtonPost enables it once the title holds a
    // non-whitespace character.
    tvActionRight.isEnabled = false
    if (isEditVideo()) {
      tvActionRight.text = "保存"
    }
    btnActionLeft.setOnClickListener(object : OnSingleClickListener() {
      override fun onSingleClick(v: View) {
        // A screen opened in landscape does not pop itself on back. It requests landscape
        // orientation and stops this fragment from being retained across recreation.
        if (isLandscap) {
          activity?.apply {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            setRetainInstance(false)
          }
        } else {
          if (this@PostVideoFragment::mListener.isInitialized) mListener.editVideoCLose()
          activity?.onBackPressed()
        }
      }
    })
    btnAddHashTag.setOnClickListener(object : OnSingleClickListener() {
      override fun onSingleClick(v: View) {
        // The selection is read before clearFocus below, and focus decides whether it is kept or
        // moved to the end.
        startSelectionContent = etContentPostVideo.selectionStart
        endSelectionContent = etContentPostVideo.selectionEnd
        lenghtTxtContent = etContentPostVideo.text.toString().length
        // Without focus the hashtag is appended at the end
        if (!etContentPostVideo.hasFocus()) {
          startSelectionContent = lenghtTxtContent
          endSelectionContent = lenghtTxtContent
        }
        etContentPostVideo.clearFocus()
        Utils.hideKeyboard(activity!!)
        navigationAggregator.openHashTag(this@PostVideoFragment)
      }
    })

    etTitlePostVideo.imeOptions = EditorInfo.IME_ACTION_NEXT
    etTitlePostVideo.setRawInputType(InputType.TYPE_CLASS_TEXT)
    etContentPostVideo.imeOptions = EditorInfo.IME_ACTION_DONE
    etContentPostVideo.setRawInputType(InputType.TYPE_CLASS_TEXT)

    etTitlePostVideo.addTextChangedListener(textWatcher)
    etContentPostVideo.addTextChangedListener(textWatcher)

    rgStylePostVideo.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
      override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        validateButtonPost()
      }
    })

    btnChangeThumnail.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        startForResult(CODE_REQUEST_GALLERY, message = getString(R.string.setting_permission_choose_thumbnail))
      }
    })

    tvActionRight.setOnClickListener(object : OnSingleClickListener() {
      override fun onSingleClick(v: View) {
        // Repeats the title check, so a blank title never reaches the presenter.
        if (etTitlePostVideo.text.toString().isBlank()) {
          return
        }
        faUtils.pushActionEvent(R.string.fa_post_button_tap)
        val title = etTitlePostVideo.text.toString()
        val description = etContentPostVideo.text.toString()
        // "0" = public, "1" = private
        val typeVideo = if (rgStylePostVideo.checkedRadioButtonId == top.amchannel.R.id.rbPostPublic) "0" else "1"
        // Edit mode sends only the metadata and the thumbnail path; the video file is not rebuilt.
        if (isEditVideo()) {
          postVideoPresenter.doUpdateVideoDetail(idVideoEdit, title, description, pathThumnail, typeVideo)
        } else {
          // No thumbnail chosen: save the first video frame as a JPEG
          if (pathThumnail.isEmpty()) {
            val activity = this@PostVideoFragment.activity!!
            // The JPEG is written at quality 100 under a timestamped name in the app temp
            // directory, then also inserted into the device image store.
            val globPath = (activity.application as MeijinApp).createTempGlobal()
            val file = File(globPath, "thumnail_${System.currentTimeMillis()}.jpg")
            val fOut = FileOutputStream(file)
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            fOut.flush()
            fOut.close()
            pathThumnail = file.absolutePath
            MediaStore.Images.Media.insertImage(activity.contentResolver, pathThumnail, file.name, file.name)

          }

          // Builds the path temp + separator + millis + "video_result.mp4", with no separator
          // between the millis and the name.
          val pathToReturn = StringBuilder().apply {
            append((activity!!.application as MeijinApp).createTempGlobal()).apply {
              append(File.separator).apply {
                append(System.currentTimeMillis()).apply {
                  append("video_result.mp4")
                }
              }
            }
          }.toString()
          // A temp directory with a trailing separator, used by addAudioToVideo as its working
          // location.
          val pathTemp = StringBuilder().apply {
            append((activity!!.application as MeijinApp).createTempGlobal()).apply {
              append(File.separator)
            }
          }.toString()
          // The fragment's hasMusic is passed in and shadowed by the task's own field of the same
          // value.
          MergeSoundVideoMp4(hasMusic, pathTemp, pathToReturn).execute()
        }
      }

    })

    // Public is the default; in edit mode, onLoadDetailVideoSuccess may switch it to private.
    rbPostPublic.isChecked = true
    if (isEditVideo()) {
      postVideoPresenter.onGetVideo(idVideoEdit)
    } else {
      // Reads the first frame synchronously from the local video path.
      val rev = MediaMetadataRetriever()
      rev.setDataSource(uriVideo)
      thumb = rev.getFrameAtTime(0)
      rev.release()
      ivThumnail.load(thumb)
    }

    // The root view takes focus so that its key listener receives the back key.
    view.run {
      isFocusableInTouchMode = true
      requestFocus()
      setOnKeyListener(object : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
          // In landscape, a back key-up is routed to the left button's handler and consumed.
          // Otherwise the listener is notified and false is returned, so normal back handling
          // continues.
          if (isLandscap) {
            if (event != null) {
              if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                  btnActionLeft.callOnClick()
                  return true
                }
              }
            }
          } else if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            if (this@PostVideoFragment::mListener.isInitialized) mListener.editVideoCLose()
          }
          return false
        }
      })
    }

  }

  /**
   * Only onTextChanged acts, so each edit of the title or description re-checks the post button.
   */
  val textWatcher = object : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(txt: CharSequence?, p1: Int, p2: Int, p3: Int) {
      validateButtonPost()
    }

  }

  /**
   * The description never affects the result. White text marks the enabled state and grey the
   * disabled one.
   */
  fun validateButtonPost() {
    var enable: Boolean =
      !etTitlePostVideo.text.toString().trim().isBlank()

    tvActionRight.isEnabled = enable
    if (tvActionRight.isEnabled) {
      tvActionRight.setTextColor(
        ContextCompat.getColor(
          mMainActivity,
          R.color.white
        )
      )
    } else {
      tvActionRight.setTextColor(
        ContextCompat.getColor(
          mMainActivity,
          R.color.battleshipGreyTwo
        )
      )
    }
  }

  /**
   * Edit mode is on exactly when an edit id was passed in.
   */
  private fun isEditVideo() = idVideoEdit.length > 0

  override fun onResume() {
    super.onResume()
    // Shows the keyboard once, right after a hashtag selection, and clears the flag so later
    // resumes do not reopen it.
    if (isCallbackHashTab) {
      isCallbackHashTab = false
      Utils.showKeyboard(activity!!, etContentPostVideo)
    }
  }

  // Builds the video file to upload (muted, music muxed, or extra audio added), then posts it
  inner class MergeSoundVideoMp4(val hasMusic: Boolean, val pathTempAudio: String, val pathOutput: String) : AsyncTask<String, Void, String>() {

    /**
     * Runs on the main thread before the background work; onPostExecute turns loading off again.
     */
    override fun onPreExecute() {
      super.onPreExecute()
      isLoading(true)
    }

    /**
     * Picks one of four outcomes. With music and no sound, it writes a muted copy. With music and
     * a sound, it muxes them. With neither, it returns the original video unchanged. With only a
     * sound, it adds that audio to the video. An IOException yields an empty string, which
     * onPostExecute treats as failure.
     */
    override fun doInBackground(vararg params: String): String? {
      return try {
        if (hasMusic) {
          if (pathSound.isEmpty()) {
            LogUtil.log("----------video mute-------------")
            Mp4ParseUtil.muteVideo(uriVideo, pathOutput)
          } else {
            LogUtil.log("----------video sound music-------------")
            Mp4ParseUtil.muxerSoundAndVideo(uriVideo, pathSound, pathOutput)
          }
          pathOutput
        } else if (pathSound.isEmpty()) {
          LogUtil.log("----------video sound video-------------")
          uriVideo
        } else {
          LogUtil.log("----------video 2 sound-------------")
          Mp4ParseUtil.addAudioToVideo(requireContext(), uriVideo, pathSound, pathOutput, pathTempAudio)
          pathOutput
        }
      } catch (e: IOException) {
        LogUtil.log("Ex merge video: " + e)
        ""
      }
    }

    override fun onPostExecute(pathVideoResult: String?) {
      super.onPostExecute(pathVideoResult)
      // If the fragment's view is gone, the task returns before touching any views, and the
      // loading state is left as it is.
      if (view == null) return
      isLoading(false)
      // On failure, loading is cleared but nothing is posted and no message is shown.
      if (pathVideoResult.isNullOrEmpty()) return

      val title = etTitlePostVideo.text.toString()
      val description = etContentPostVideo.text.toString()
      val typeVideo = if (rgStylePostVideo.checkedRadioButtonId == top.amchannel.R.id.rbPostPublic) "0" else "1"
      LogUtil.log("url video: $pathVideoResult")
      val thumbnailUrl = pathThumnail
      // pathVideoResult is non-null here because of the empty check above. An idMusic of -1 is
      // sent as an empty string.
      postVideoPresenter.onPostVideo(title, description, thumbnailUrl, pathVideoResult!!, if (idMusic == -1) "" else idMusic.toString(), typeVideo)

    }

  }

  /**
   * Callers set the listener here; otherwise every notification to it is skipped.
   */
  fun onEditFragment(startVideoDetail: StartVideoDetailListener) {
    this.mListener = startVideoDetail
  }

  companion object {
    @JvmStatic
    fun newInstance(uriVideo: String = "", idMusic: Int = -1, idVideoEdit: String = "", pathSound: String = "", hasMusic: Boolean = false, isHorizal:Boolean=false) = PostVideoFragment().apply {
      val bundle = Bundle()
      bundle.putString(EXTRA_VIDEO, uriVideo)
      bundle.putString(EXTRA_IDVIDEO_EDIT, idVideoEdit)
      bundle.putString(EXTRA_SOUND, pathSound)
      bundle.putInt(EXTRA_IDMUSIC, idMusic)
      bundle.putBoolean(EXTRA_HAS_MUSIC, hasMusic)
      bundle.putBoolean(EXTRA_ORIENTATION, isHorizal)
      arguments = bundle
    }
  }
}
