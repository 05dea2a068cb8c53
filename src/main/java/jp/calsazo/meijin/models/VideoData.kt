/*
 * Holds a video file path with its orientation and time value.
 */
package jp.calsazo.meijin.models

class VideoData(val pathVideo: String = "", val orientation: Int, val time: Int = 0)
