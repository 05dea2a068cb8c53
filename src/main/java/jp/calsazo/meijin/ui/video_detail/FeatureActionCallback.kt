package jp.calsazo.meijin.ui.video_detail

interface FeatureActionCallback {
    fun onDeleteVideo()
    fun onShareVideo()
    fun onVideoReport()
    fun onAddFavorite()
    fun onEditVideo()
    fun onFirstTimeDismiss()
    /**
     * Only this method has a default body; every other callback must be implemented.
     */
    fun onDialogDismiss() {}
}
