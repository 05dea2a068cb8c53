/*
 * Base fragment that lets subclasses obtain a camera photo, a gallery image or a gallery video and
 * receive it through processImageSuccess. startForResult checks runtime permissions first, and on
 * grant openIntent builds the intent for the request code and launches it. onActivityResult then
 * dispatches on the same code: a camera Bitmap is passed straight through, a gallery image URI
 * goes through FetchBmpFromSAF and a size check before its path is passed on, and a video Uri must
 * pass type and duration checks. component.inject in onCreate must run before userCtrl is read.
 */
package jp.calsazo.meijin.ui.base

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import java.util.ArrayList

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.permission.PermissionHandler
import jp.calsazo.meijin.permission.Permissions
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.FetchBmpFromSAF
import jp.calsazo.meijin.utils.FileUtil
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl

abstract class BaseIntentFragment(layoutId: Int) : BaseFragment(layoutId) {

    @Inject
    lateinit var userCtrl: UserCtrl

    /**
     * These request codes are shared by startForResult, openIntent and onActivityResult, so they
     * must stay distinct for results to route correctly.
     */
    val CODE_REQUEST_GALLERY = 1989
    val CODE_REQUEST_GALLERY_VIDEO = 1992
    val CODE_REQUEST_CAMERA = 1991
    var outputMediaPath = ""
    /**
     * The argument is a Bitmap for camera results, a String path for gallery images and a Uri for
     * videos, so implementations must check its type.
     */
    protected abstract fun processImageSuccess(data: Any?)

    val component: FragmentComponent by bindComponent(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills userCtrl; reading it before this point throws
        // UninitializedPropertyAccessException.
        component.inject(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped without any message.
        if (resultCode == Activity.RESULT_OK) {
            // prepareCamera sets no output location, so the camera app returns its bitmap in the
            // "data" extra; if that extra is missing, nothing happens.
            if (requestCode == CODE_REQUEST_CAMERA) {
                (data?.extras?.get("data") as? Bitmap)?.let { processImageSuccess(it) }
            } else if (requestCode == CODE_REQUEST_GALLERY) {

                var uri = data?.data
                LogUtil.log("Image from gallery $uri")
                uri?.let {
                    fetchImageFromUri(uri)
                }
            } else if (requestCode == CODE_REQUEST_GALLERY_VIDEO) {
                var uri = data?.data
                LogUtil.log("Video from gallery $uri")
                // The format is checked first, so the duration alert only appears for files of an
                // accepted type.
                if (isVideoSupportFile(uri)) {
                    if (validateVideo(uri)) {
                        processImageSuccess(uri)
                    } else {
                        AlertUtils.showAlert(requireContext(), message = getString(R.string.video_error_duration))

                    }
                } else {
                    AlertUtils.showAlert(requireContext(), message = getString(R.string.video_error_type_support))

                }

            }
        }
    }

    /**
     * Returns true only when both the file extension (.mp4 or .mov, any case) and the resolver
     * MIME type ending (MP4, MOV or QUICKTIME) match. For example, "clip.MOV" with
     * "video/quicktime" passes, but "clip.mp4" with no known type fails. A null path also fails.
     */
    fun isVideoSupportFile(uri: Uri?): Boolean {
        var result = false
        if (uri == null || uri.path == null) return result
        var type = requireContext().contentResolver.getType(uri) ?: ""

        val path = FileUtil.getPath(this@BaseIntentFragment.context!!, uri)
        path?.let {
            val endIndex = path.lastIndexOf(".")
            if (endIndex < 0) return result
            // The extension keeps its dot, e.g. ".mov", which is why the suffix tests include the
            // dot.
            val extension = path.substring(endIndex)
            LogUtil.log("-----type: $type")
            LogUtil.log("-----extension: $extension")
            if (!(extension.toUpperCase().endsWith(".MP4") || extension.toUpperCase().endsWith(".MOV"))) return result
            if (type.toUpperCase().endsWith("MP4") || type.toUpperCase().endsWith("MOV") || type.toUpperCase().endsWith("QUICKTIME")) {
                result = true
            }
        }

        return result
    }

    /**
     * Reads the duration from the resolved file path. A missing key, an unreadable file or any
     * RuntimeException leaves the duration at 0, so the video is rejected. "2500" fails and "3001"
     * passes.
     */
    fun validateVideo(uri: Uri?): Boolean {
        var result = false
        if (uri == null || uri.path == null) return result
        val path = FileUtil.getPath(this.context!!,uri)
        path?.let {
            var durationMilsecInLong = 0L
            val metaRetriver = MediaMetadataRetriever()
            try {
                metaRetriver.setDataSource(path)
                val duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (duration != null) {
                    durationMilsecInLong = java.lang.Long.parseLong(duration)
                }
            } catch (e: RuntimeException) {
                LogUtil.log("-----metadata error: ${e.message}")
            } finally {
                // Releasing in finally frees the retriever even when setDataSource throws.
                metaRetriver.release()
            }
            // Only videos longer than 3000 ms are accepted
            if (durationMilsecInLong > 3000) {
                result = true
            }
        }

        return result
    }

    // MARK: Action
    fun startForResult(requestCode: Int, title: String = "", message: String = "") {
        // Gallery requests need only storage access and pass the caller's title and message to the
        // settings dialog. Every other code asks for camera plus storage without options. A denial
        // does nothing in either branch.
        if (requestCode == CODE_REQUEST_GALLERY || requestCode == CODE_REQUEST_GALLERY_VIDEO) {
            val require = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            val options = Permissions.Options().setSettingsDialogTitle(title)
                    .setSettingsDialogMessage(message)
            Permissions.check(context, require, null, options, object : PermissionHandler() {
                override fun onGranted() {
                    openIntent(requestCode)
                }

                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                }
            })
        } else {
            val require = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            Permissions.check(context, require, null, null, object : PermissionHandler() {
                override fun onGranted() {
                    openIntent(requestCode)
                }
            })
        }
    }

    private fun openIntent(requestCode: Int) {
        val intent = when {
            requestCode == CODE_REQUEST_CAMERA -> prepareCamera()
            requestCode == CODE_REQUEST_GALLERY -> prepareGallery()
            requestCode == CODE_REQUEST_GALLERY_VIDEO -> prepareGalleryVideo()
            else -> Intent()
        }
        // If no app can handle the intent, such as when no camera or gallery app is installed, the
        // failure is only logged.
        try {
            startActivityForResult(
                    intent, requestCode
            )
        } catch (e: ActivityNotFoundException) {
            LogUtil.log("No activity for request $requestCode")
        }
    }

    private fun prepareCamera(): Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
        mMainActivity.packageManager?.let { resolveActivity(it) }
    }

    private fun prepareGallery(): Intent {
        val galleryMimeTypes = arrayOf("image/jpeg", "image/png", "image/jpg")
        return Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_MIME_TYPES, galleryMimeTypes)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    private fun prepareGalleryVideo(): Intent {
        val galleryMimeTypes = arrayOf("video/mp4", "video/mov")
        return Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "video/*"
            putExtra(Intent.EXTRA_MIME_TYPES, galleryMimeTypes)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    private fun fetchImageFromUri(uri: Uri?) {
        // The image is passed on as its file path only if the fetch produced a bitmap or a path
        // and checkFileOverSize does not flag it. Oversized and GIF selections show alerts through
        // the other callbacks instead.
        FetchBmpFromSAF(this, object : FetchBmpFromSAF.ProcessBmpListener {
            override fun onComplete(bmp: Bitmap?, path: String) {
                if (bmp == null && path.isEmpty())
                    return
                if (FileUtil.checkFileOverSize(requireContext(), path)){
                    return
                }

                processImageSuccess(path)
            }

            override fun onSizeImageLarge() {
                AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_file_over_size))
            }

            override fun onDenyGifFile() {
                AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_select_image_jpg_or_png))
            }
        }, false).execute(uri)
    }
}
