/*
 * Turns camera frames into Firebase ML Vision images and maps face positions from preview
 * coordinates onto the on-screen container. convertFrameToImage wraps the frame's raw bytes with
 * metadata taken from the same frame, so the two always describe one frame. The scale helpers and
 * the center helpers are meant to be chained: first scale a preview coordinate, then adjust it for
 * the camera facing or device orientation.
 */
package jp.calsazo.meijin.helper

import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.frame.Frame

import jp.calsazo.meijin.FaceDetector.Models.Orientation

object FaceDetectHelper {
    fun convertFrameToImage(frame: Frame, rightAngle: Int): FirebaseVisionImage {
        return FirebaseVisionImage.fromByteArray(
            frame.getData(), extractFrameMetadata(frame, rightAngle)
        )
    }

    /**
     * Rotation is divided by rightAngle, so with rightAngle 90 a frame rotation of 270 becomes 3.
     */
    private fun extractFrameMetadata(frame: Frame, rightAngle: Int): FirebaseVisionImageMetadata {
        return FirebaseVisionImageMetadata.Builder()
            .setWidth(frame.getSize().width)
            .setHeight(frame.getSize().height)
            .setFormat(frame.getFormat())
            .setRotation(frame.getRotation() / rightAngle)
            .build()
    }


    fun computeFaceBoundsCenterX(
        viewWidth: Float,
        scaledCenterX: Float,
        facing: Facing = Facing.BACK
    ): Float {
        return when (facing) {
            // The front camera image is mirrored, so X is flipped: viewWidth 1080 and
            // scaledCenterX 300 give 780.
            Facing.FRONT -> (viewWidth - scaledCenterX)
            Facing.BACK -> scaledCenterX
        }
    }

    fun computeFaceBoundsCenterY(
        orientation: Orientation,
        scaledCenterY: Float
    ): Float {
        return when (orientation) {
            Orientation.ANGLE_0 -> scaledCenterY
            Orientation.ANGLE_180 -> scaledCenterY
            Orientation.ANGLE_90 -> scaledCenterY
            Orientation.ANGLE_270 -> scaledCenterY
        }
    }

    fun scaleX(x: Float, previewW: Int, containerW: Int): Float {
        // Multiplies by the container-to-preview ratio: x 240, previewW 480, containerW 1080 gives
        // 540. Float division means previewW 0 yields Infinity or NaN, not an exception.
        return x * (containerW.toFloat() / previewW)
    }

    fun scaleY(y: Float, previewH: Int, containerH: Int): Float {
        return y * (containerH.toFloat() / previewH)
    }

}
