/*
 * Returns a bound reference to the given fragment's orientationEventListener member.
 */
package jp.calsazo.meijin.ui.video_detail

internal fun onGetMyAmazingPointSuccessOrientationRef(fragment: VideoDetailFragment) =
    fragment::orientationEventListener
