package jp.calsazo.meijin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment

import java.io.File
import java.io.FileOutputStream

object BitmapUtil {

    fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        return try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            LogUtil.log("getBitmapFromUri: ${e.message}")
            null
        }
    }

    /**
     * Shrinks the bitmap so its longer side is at most Full HD, keeping the aspect ratio. Smaller
     * bitmaps are returned as they are.
     */
    fun scaleBitmapWithoutChangingTheAspectRatio(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val maxSide = Constant.ScreenPixel.SIZE_FULL_HD
        val longer = Math.max(bitmap.width, bitmap.height)
        if (longer <= maxSide) return bitmap
        val ratio = maxSide.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (bitmap.width * ratio).toInt()), Math.max(1, (bitmap.height * ratio).toInt()), true)
    }

    fun getPath(context: Context, uri: Uri): String? = FileUtil.getPath(context, uri)

    /**
     * Writes the bitmap as JPEG under the app's external pictures folder (internal files folder
     * when there is none) and returns the file's path; "" when there is no bitmap or writing fails.
     */
    fun saveImageToExternalStorage(context: Context, bitmap: Bitmap?, fileName: String?): String {
        if (bitmap == null) return ""
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, fileName ?: "IMG_${System.currentTimeMillis()}.jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            LogUtil.log("saveImageToExternalStorage: ${e.message}")
            ""
        }
    }

    fun isUriGif(context: Context, uri: Uri, path: String): Boolean {
        val type = context.contentResolver.getType(uri)
        return "image/gif".equals(type, ignoreCase = true) || path.endsWith(".gif", ignoreCase = true)
    }

    /**
     * Turns the bitmap upright according to the EXIF orientation of the file at path.
     */
    fun rotateImageBitmap(bitmap: Bitmap, path: String): Bitmap? {
        val orientation = try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun scaleBitmap2(bitmap: Bitmap, width: Int, height: Int): Bitmap? {
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * A copy of the bitmap with its corners rounded by radius pixels.
     */
    fun getRoundedBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(RectF(rect), radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }
}
