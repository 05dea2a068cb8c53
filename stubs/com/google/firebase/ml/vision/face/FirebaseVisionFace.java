/*
 * Stand-in for Firebase ML Kit's FirebaseVisionFace (com.google.firebase:firebase-ml-vision),
 * not served here: one detected face and its bounding box. The stand-in detector finds no faces.
 */
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

public class FirebaseVisionFace {

    private final Rect boundingBox;

    public FirebaseVisionFace(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
