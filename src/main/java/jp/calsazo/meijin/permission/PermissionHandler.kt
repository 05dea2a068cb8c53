package jp.calsazo.meijin.permission

import android.content.Context

import java.util.ArrayList

/**
 * Result of Permissions.check. onGranted runs when every requested permission is granted.
 */
abstract class PermissionHandler {

    abstract fun onGranted()

    /**
     * Some permissions were refused; deniedPermissions lists them.
     */
    open fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}

    /**
     * The user closed the settings dialog offered for permissions refused for good.
     */
    open fun onCanceled() {}
}
