package jp.calsazo.meijin.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.face.FirebaseVisionFace

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import jp.calsazo.meijin.FaceDetector.FirebaseFaceDetectorWrapper
import jp.calsazo.meijin.FaceDetector.GlWatermarkFilterCus
import jp.calsazo.meijin.models.DetectDTO

/**
 * Finds the faces in a recorded video for the mask overlay. On a background thread it takes one
 * frame every GlWatermarkFilterCus.FRAME_DETECT frames, runs face detection on it and keeps a
 * DetectDTO per taken frame, numbered from 0, which is the order GlWatermarkFilterCus reads them
 * in. Both callbacks arrive on the main thread; onFinishDecode comes once, also when no frame
 * could be read (then with an empty list).
 */
class VideoToFrames(private val videoFilePath: String, private val context: Context) {

    interface Callback {
        fun onDecodeFrame(index: Int)
        fun onFinishDecode(list: ArrayList<DetectDTO>, videoFilePath: String)
    }

    companion object {
        // Used when the video does not say how many frames it has
        private const val DEFAULT_FRAME_RATE = 30
        private const val DETECT_TIMEOUT_SECONDS = 5L
    }

    private var mCallback: Callback? = null
    private val mMainHandler = Handler(Looper.getMainLooper())

    fun addCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * Throws at once when the video file is missing; decoding itself runs on its own thread.
     */
    @Throws(IOException::class)
    fun start() {
        if (!File(videoFilePath).exists()) {
            throw FileNotFoundException(videoFilePath)
        }
        Thread({ decode() }, "VideoToFrames").start()
    }

    private fun decode() {
        val list = ArrayList<DetectDTO>()
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoFilePath)
            val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
            var frameCount = 0L
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                frameCount = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                    ?.toLongOrNull() ?: 0L
            }
            if (frameCount <= 0L) {
                frameCount = durationMs * DEFAULT_FRAME_RATE / 1000
            }
            if (frameCount > 0L) {
                // For example 10 s with 300 frames gives 33333 us per frame, so frames 0, 5, 10 ...
                // are taken at 0, 166666, 333333 us ...
                val frameDurationUs = durationMs * 1000 / frameCount
                var index = 0
                var frame = 0L
                while (frame < frameCount) {
                    val bitmap = retriever.getFrameAtTime(frame * frameDurationUs, MediaMetadataRetriever.OPTION_CLOSEST)
                    // A frame that cannot be read keeps its place in the list, with no faces.
                    val faces = if (bitmap != null) detectFaces(bitmap) else null
                    list.add(DetectDTO(index, faces))
                    val decodedIndex = index
                    mMainHandler.post { mCallback?.onDecodeFrame(decodedIndex) }
                    index++
                    frame += GlWatermarkFilterCus.FRAME_DETECT
                }
            }
        } catch (e: Exception) {
            LogUtil.log("VideoToFrames: ${e.message}")
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                LogUtil.log("VideoToFrames release: ${e.message}")
            }
        }
        mMainHandler.post { mCallback?.onFinishDecode(list, videoFilePath) }
    }

    /**
     * Waits on this thread for the detector, which answers on the main thread. A failure or no
     * answer in time counts as no faces.
     */
    private fun detectFaces(bitmap: Bitmap): List<FirebaseVisionFace>? {
        val latch = CountDownLatch(1)
        var result: List<FirebaseVisionFace>? = null
        FirebaseFaceDetectorWrapper.process(
            toVisionImage(bitmap),
            object : FirebaseFaceDetectorWrapper.Callback {
                override fun onSuccess(faces: List<FirebaseVisionFace>?) {
                    result = faces
                    latch.countDown()
                }

                override fun onError(e: Exception) {
                    LogUtil.log("VideoToFrames detect: ${e.message}")
                    latch.countDown()
                }
            })
        latch.await(DETECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        return result
    }

    /**
     * The frame as an NV21 image, the camera format the detector reads, in the frame's own pixel
     * size so the face boxes match the video.
     */
    private fun toVisionImage(bitmap: Bitmap): FirebaseVisionImage {
        val width = bitmap.width
        val height = bitmap.height
        val argb = IntArray(width * height)
        bitmap.getPixels(argb, 0, width, 0, 0, width, height)
        val frameSize = width * height
        val nv21 = ByteArray(frameSize + 2 * ((width + 1) / 2) * ((height + 1) / 2))
        var yIndex = 0
        var uvIndex = frameSize
        for (j in 0 until height) {
            for (i in 0 until width) {
                val color = argb[j * width + i]
                val r = (color shr 16) and 0xff
                val g = (color shr 8) and 0xff
                val b = color and 0xff
                val y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                nv21[yIndex++] = y.coerceIn(0, 255).toByte()
                // One V,U pair per 2x2 block, V first.
                if (j % 2 == 0 && i % 2 == 0) {
                    val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                    val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                    nv21[uvIndex++] = v.coerceIn(0, 255).toByte()
                    nv21[uvIndex++] = u.coerceIn(0, 255).toByte()
                }
            }
        }
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setWidth(width)
            .setHeight(height)
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setRotation(FirebaseVisionImageMetadata.ROTATION_0)
            .build()
        return FirebaseVisionImage.fromByteArray(nv21, metadata)
    }
}
