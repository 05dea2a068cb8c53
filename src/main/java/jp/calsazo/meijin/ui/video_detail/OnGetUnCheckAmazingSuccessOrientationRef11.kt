/*
 * Returns a bound reference to the given fragment's orientationEventListener member.
 */
package jp.calsazo.meijin.ui.video_detail

internal fun onGetUnCheckAmazingSuccessOrientationRef11(fragment: VideoDetailFragment) =
    fragment::orientationEventListener
