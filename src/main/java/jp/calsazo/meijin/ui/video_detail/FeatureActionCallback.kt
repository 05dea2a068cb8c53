package jp.calsazo.meijin.ui.video_detail

import android.app.Dialog

interface FeatureActionCallback {
    fun onDeleteVideo()
    fun onShareVideo()
    fun onVideoReport()
    fun onAddFavorite()
    fun onEditVideo()
    fun onFirstTimeDismiss()
    /**
     * Does nothing by default. Only the six callbacks above must be implemented; this one and the
     * seven below have default bodies.
     */
    fun onDialogDismiss() {}

    /**
     * DialogUtil's feature dialogs report their buttons here; each goes to the action of the
     * same button in FeatureDialogFragment (info is the report entry).
     */
    fun onDelete(isOwner: Boolean, isWipe: Boolean, isFav: Boolean, isLogin: Boolean, isApiFail: Boolean) = onDeleteVideo()
    fun onInfo(isOwner: Boolean, isWipe: Boolean, isFav: Boolean, isLogin: Boolean, isApiFail: Boolean) = onVideoReport()
    fun onShare(isOwner: Boolean, isWipe: Boolean, isFav: Boolean, isLogin: Boolean, isApiFail: Boolean) = onShareVideo()
    fun onEdit(isOwner: Boolean, isWipe: Boolean, isFav: Boolean, isLogin: Boolean, isApiFail: Boolean) = onEditVideo()
    fun onFav(dialog: Dialog, favAction: Boolean, isOwner: Boolean, isWipe: Boolean, isFav: Boolean, isLogin: Boolean, isApiFail: Boolean) = onAddFavorite()
    fun onDismiss() = onDialogDismiss()

    /**
     * Called when the first-time reward popup is tapped away (point is the amount it showed), so
     * the screen resumes as after that popup.
     */
    fun afterAction(point: Long) = onFirstTimeDismiss()
}
