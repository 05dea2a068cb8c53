/*
 * Gives callers a bound callable reference to a fragment's featureDialog member.
 */
package jp.calsazo.meijin.ui.video_detail

internal fun featureDialogRef(fragment: VideoDetailFragment) = fragment::featureDialog
