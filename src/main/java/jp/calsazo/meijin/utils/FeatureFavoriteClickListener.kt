/*
 * Handles the favorite button of the feature dialog: a logged-out tap closes the dialog, while a
 * logged-in tap leaves it open and may flip the shared favCheck flag and the button's selection.
 */
package jp.calsazo.meijin.utils

import android.app.Dialog
import android.widget.LinearLayout

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ui.video_detail.FeatureActionCallback
import jp.calsazo.meijin.widget.OnSingleClickListener

import kotlin.jvm.internal.Ref

import android.view.View

class FeatureFavoriteClickListener(
    private val layout : LinearLayout,
    private val dialog: Dialog,
    private val favCheck : Ref.BooleanRef,
    private val listener : FeatureActionCallback,
    private val isOwner : Boolean,
    private val isWipe : Boolean,
    private val isFav : Boolean,
    private val isLogin : Boolean,
    private val isApiFail : Boolean
    ) : OnSingleClickListener() {
    override fun onSingleClick(v: View) {
        if (!isLogin){
            dialog.dismiss()
            listener.onDialogDismiss()
            listener.onAddFavorite()
        }else{
            // After a failed API call on a non-favorite, the callback is notified and favCheck and
            // the button are left untouched.
            if (isApiFail && !isFav){
                listener.onAddFavorite()
            }else{
                val btnFavFeature = layout.findViewById<LinearLayout>(R.id.addFav)
                // Selection is set from the old flag before the flag flips; for example, false
                // gives a selected button and favCheck true, which the Ref's owner also sees.
                btnFavFeature.isSelected = !favCheck.element
                favCheck.element = !favCheck.element
                listener.onAddFavorite()
            }
        }
    }
}
