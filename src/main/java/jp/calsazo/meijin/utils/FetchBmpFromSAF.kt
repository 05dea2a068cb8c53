/*
 * Loads an image from a content Uri on a background thread and saves a copy to external storage.
 * The background step returns either the saved path or one of two marker strings, error or
 * error_gif. onPostExecute turns that result into one listener callback. The view's loading state
 * is switched on before the work and off after it.
 */
package jp.calsazo.meijin.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.view.BaseView

class FetchBmpFromSAF(
    private val view: BaseView,
    private val listener: ProcessBmpListener?,
    private val isGetImage: Boolean
) : AsyncTask<Uri, Void, String>() {

    interface ProcessBmpListener {
        fun onComplete(bmp: Bitmap?, path: String)
        fun onSizeImageLarge()
        fun onDenyGifFile()
    }

    override fun onPreExecute() {
        super.onPreExecute()
        view.isLoading(true)
    }

    override fun doInBackground(vararg params: Uri): String {
        val bitmap: Bitmap?
        val uri = params[0]
        val data = BitmapUtil.getBitmapFromUri(MeijinApp.appContext, uri)
        // When isGetImage is true, the save is tried even if decoding failed. Otherwise a null
        // bitmap returns error, which is reported as an oversized image.
        return if (isGetImage || data != null) {
            bitmap = BitmapUtil.scaleBitmapWithoutChangingTheAspectRatio(data)
            val path = BitmapUtil.getPath(MeijinApp.appContext, uri)
            if (path.isNullOrEmpty()) {
                BitmapUtil.saveImageToExternalStorage(
                    MeijinApp.appContext,
                    bitmap,
                    null
                )
            } else {
                // GIFs are refused only when a file path was found.
                if (BitmapUtil.isUriGif(MeijinApp.appContext, uri, path)) ("error_gif")
                else {
                    // Rotation needs the file path, so images without one are saved unrotated.
                    val rotatedBitmap = bitmap?.let { BitmapUtil.rotateImageBitmap(it, path) }

                    BitmapUtil.saveImageToExternalStorage(MeijinApp.appContext, rotatedBitmap, null)
                }
            }
        } else ("error")
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        view.isLoading(false)
        when {
            ("error" == result) -> {
                listener?.onSizeImageLarge()
            }
            ("error_gif" == result) -> {
                listener?.onDenyGifFile()
            }
            else -> {
                result?.let {
                    LogUtil.d(it)
                    // The saved file is decoded again on the main thread so the listener gets a
                    // bitmap.
                    val bitmap = BitmapFactory.decodeFile(it)
                    listener?.onComplete(bitmap, it)
                }
            }
        }
    }
}
