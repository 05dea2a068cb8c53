/*
 * Turns picked uris into file paths and checks file size and free storage before media is used.
 * getPath dispatches by uri kind: file, document (external storage, downloads, media) or plain
 * content. Every provider lookup ends in getDataColumn, which reads the _data column. The size
 * check shows its own alert, so callers only branch on its result.
 */
package jp.calsazo.meijin.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.DocumentsContract
import android.provider.MediaStore

import java.io.File

import jp.calsazo.meijin.R

object FileUtil {

    /**
     * File-system path of a picked uri: file uris give their path, media and document uris are
     * resolved through their _data column. Null when no path can be found.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    // An id such as primary:DCIM/a.jpg gives the external storage root plus
                    // /DCIM/a.jpg; ids on other volumes fall through to null.
                    val split = docId.split(":")
                    if ("primary".equals(split[0], ignoreCase = true) && split.size > 1) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    // A raw: id carries the path after its four-character prefix; any other id
                    // must be numeric, or null is returned.
                    if (docId.startsWith("raw:")) return docId.substring(4)
                    val id = docId.toLongOrNull() ?: return null
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                    return getDataColumn(context, contentUri, null, null)
                }
                "com.android.providers.media.documents" -> {
                    // An id such as video:42 picks the video table and queries the row whose _id
                    // is 42; an unknown type returns null.
                    val split = docId.split(":")
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }
                    return getDataColumn(context, contentUri, "_id=?", arrayOf(split.getOrElse(1) { "" }))
                }
            }
            // Document uris from other providers end here with null instead of reaching the
            // content query below.
            return null
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            return getDataColumn(context, uri, null, null)
        }
        return null
    }

    /**
     * Reads the first row only; a null cursor, no rows, a missing column or a thrown exception all
     * give null.
     */
    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        val column = MediaStore.MediaColumns.DATA
        try {
            context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(column)
                    if (index >= 0) return cursor.getString(index)
                }
            }
        } catch (e: Exception) {
            LogUtil.log("getDataColumn: ${e.message}")
        }
        return null
    }

    /**
     * True when the file is larger than Constant.MAX_FILE_SIZE megabytes; the user is then told
     * the file is too large.
     */
    fun checkFileOverSize(context: Context, path: String): Boolean {
        // A 52,428,800-byte file is 50.0 MB; a missing file has length 0 and is never over size.
        val sizeMb = File(path).length().toDouble() / (1024 * 1024)
        if (sizeMb > Constant.MAX_FILE_SIZE) {
            AlertUtils.showAlert(context, message = context.getString(R.string.msg_file_over_size))
            return true
        }
        return false
    }

    /**
     * True when the app's storage has room for a file of the given size in bytes.
     */
    fun isFileAvailableWithMemory(context: Context, sizeInBytes: Long): Boolean {
        // Measured on the volume holding the cache folder; free space equal to the size counts as
        // not enough.
        val stat = StatFs(context.cacheDir.path)
        return stat.availableBytes > sizeInBytes
    }
}
