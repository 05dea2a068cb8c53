/*
 * Gives callers a bound callable reference to a fragment's topListener member.
 */
package jp.calsazo.meijin.ui.video_detail

internal fun topListenerRef(fragment: VideoDetailFragment) = fragment::topListener
