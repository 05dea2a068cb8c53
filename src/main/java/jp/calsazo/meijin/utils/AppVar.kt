package jp.calsazo.meijin.utils

import android.app.Dialog

/**
 * Process-wide holders shared by the dialogs.
 */
object AppVar {

    /**
     * The "updating" dialog, if one is showing; every DialogUtil dialog dismisses it on close.
     */
    var dialogUpdating: Dialog? = null
}
