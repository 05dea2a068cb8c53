package jp.calsazo.meijin.utils

/**
 * Callbacks of the AlertUtils dialogs, each with an empty default body.
 */
interface IAlertDialogListener {
    fun actionDoneClick() {}

    fun actionCancelClick() {}

    fun actionOpenUpdate(isOpen: Boolean) {}
}
