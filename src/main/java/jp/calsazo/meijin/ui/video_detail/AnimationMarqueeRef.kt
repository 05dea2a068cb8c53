/*
 * Gives callers a bound callable reference to a fragment's animationMarquee member.
 */
package jp.calsazo.meijin.ui.video_detail

internal fun animationMarqueeRef(fragment: VideoDetailFragment) = fragment::animationMarquee
