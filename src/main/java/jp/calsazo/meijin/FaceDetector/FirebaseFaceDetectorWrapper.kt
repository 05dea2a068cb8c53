package jp.calsazo.meijin.FaceDetector

import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions

/**
 * Runs Firebase ML Vision face detection on one image and hands the result to the callback, on the
 * thread the detector's task reports on (the main thread).
 */
object FirebaseFaceDetectorWrapper {

    interface Callback {
        fun onSuccess(faces: List<FirebaseVisionFace>?)
        fun onError(e: Exception)
    }

    // One detector serves every frame.
    private val detector: FirebaseVisionFaceDetector by lazy {
        val options = FirebaseVisionFaceDetectorOptions.Builder().build()
        FirebaseVision.getInstance().getVisionFaceDetector(options)
    }

    fun process(image: FirebaseVisionImage, callback: Callback) {
        detector.detectInImage(image)
            .addOnSuccessListener { faces -> callback.onSuccess(faces) }
            .addOnFailureListener { e -> callback.onError(e) }
    }
}
