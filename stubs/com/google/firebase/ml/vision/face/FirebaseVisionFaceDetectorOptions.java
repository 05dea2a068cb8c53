/*
 * Stand-in for Firebase ML Kit's FirebaseVisionFaceDetectorOptions (com.google.firebase:firebase-ml-vision),
 * not served here. The stand-in detector finds no faces whatever the options.
 */
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {

    private FirebaseVisionFaceDetectorOptions() {
    }

    public static class Builder {
        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions();
        }
    }
}
