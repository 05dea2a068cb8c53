/*
 * Stand-in for Firebase ML Kit's FirebaseVisionFaceDetector (com.google.firebase:firebase-ml-vision),
 * not served here; face detection is a service not rebuilt. detectInImage finds no faces: it
 * returns a Task already completed with an empty list (its listeners run on the main thread).
 */
package com.google.firebase.ml.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.Collections;
import java.util.List;

public class FirebaseVisionFaceDetector {

    public FirebaseVisionFaceDetector() {
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        return Tasks.forResult(Collections.<FirebaseVisionFace>emptyList());
    }
}
