package jp.calsazo.meijin.FaceDetector.Models

/**
 * A frame's rotation in quarter turns, as the camera reports it in degrees.
 */
enum class Orientation(val degrees: Int) {
    ANGLE_0(0),
    ANGLE_90(90),
    ANGLE_180(180),
    ANGLE_270(270);

    companion object {
        /**
         * 0, 90, 180 and 270 map to their angle; any other value gives null.
         */
        fun convertToOrientation(degrees: Int): Orientation? {
            return values().firstOrNull { it.degrees == degrees }
        }
    }
}
