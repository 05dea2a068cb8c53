/*
 * Returns a bound reference to the given fragment's orientationEventListener member.
 */
package jp.calsazo.meijin.ui.video_detail

internal fun onFirstTimeDismissOrientationRef(fragment: VideoDetailFragment) =
    fragment::orientationEventListener
