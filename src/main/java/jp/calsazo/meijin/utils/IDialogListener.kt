package jp.calsazo.meijin.utils

/**
 * Callbacks of the DialogUtil dialogs. Every member has an empty default body, so implementers
 * override only the ones their dialog uses.
 */
interface IDialogListener {
    fun onDone() {}

    fun onCancel() {}

    fun onRequestToDelete() {}

    fun onDismissDialog() {}

    fun onRefreshFragment() {}

    fun onReportVideo() {}

    fun onOpenAmazingPurchase() {}
}
