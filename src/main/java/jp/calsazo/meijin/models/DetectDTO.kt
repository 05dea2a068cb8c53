package jp.calsazo.meijin.models

import com.google.firebase.ml.vision.face.FirebaseVisionFace

/**
 * Detect Data
 * index: shot sequence number
 * faces: detected faces, at most the first two are kept
 */
class DetectDTO(var index: Int, mFaces: List<FirebaseVisionFace>?) {
    var faces: List<FirebaseVisionFace> = arrayListOf()

    init {
        if (mFaces != null) {
            // Keeps at most two faces, e.g. five faces become the first two; null leaves faces
            // empty.
            faces = if (mFaces.size > 1) {
                // This is a view backed by mFaces, not a copy.
                mFaces.subList(0, 2)
            } else {
                mFaces
            }
        }
    }
}
