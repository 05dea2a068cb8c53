/*
 * Wraps DialogUtil's alertInternetDialog as a bound mutable property reference that reads and
 * writes it on the DialogUtil passed in.
 */
package jp.calsazo.meijin.utils

import android.app.AlertDialog

import kotlin.jvm.internal.MutablePropertyReference0Impl

class AlertInternetDialogProperty(util : DialogUtil) : MutablePropertyReference0Impl(util,
    DialogUtil::class.java,"alertInternetDialog","getAlertInternetDialog()Landroid/app/AlertDialog;", 0){
    override fun get(): Any? {
        return (receiver as DialogUtil).alertInternetDialog
    }

    /**
     * A null value fails the non-null cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as DialogUtil).alertInternetDialog = value as AlertDialog
    }
}
