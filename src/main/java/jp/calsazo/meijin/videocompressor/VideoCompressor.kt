package jp.calsazo.meijin.videocompressor

import java.io.File

/**
 * Stand-in for the app's video compressor: no transcoder is available here, so the video is
 * copied unchanged from inPath to outPath. Failures throw, as a failed compression would.
 */
class VideoCompressor {

    fun compressVideo(inPath: String, outPath: String): Boolean {
        val outFile = File(outPath)
        outFile.parentFile?.mkdirs()
        File(inPath).copyTo(outFile, overwrite = true)
        return true
    }
}
