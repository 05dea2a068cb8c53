/*
 * check() skips permissions that are already granted and, for the rest, adds a headless
 * RequestFragment carrying the missing list, the dialog options and the handler. That fragment
 * asks the system in onCreate and removes itself when the answer arrives. It then sorts the
 * results into granted or denied and reports to the handler. When some denial can no longer be
 * prompted for and the options allow it, it then offers the app's settings page.
 */
package jp.calsazo.meijin.permission

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import java.util.ArrayList

/**
 * Runtime permission check. Granted permissions call the handler at once; missing ones are asked
 * for through the activity, and the answer is handed to the handler.
 */
object Permissions {

    private const val REQUEST_TAG = "jp.calsazo.meijin.permission.Request"
    private const val REQUEST_CODE = 6937

    /**
     * An empty array gives true, since all() holds when there is nothing to check.
     */
    fun isAllGrated(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun check(
        context: Context?,
        permissions: Array<String>,
        rationale: String?,
        options: Options?,
        handler: PermissionHandler
    ) {
        // A null context ends the call without any handler callback, so the caller hears nothing
        // back.
        if (context == null) return
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            handler.onGranted()
            return
        }
        // Only a FragmentActivity can host the request fragment. Any other context, or a finishing
        // activity, reports the missing permissions as denied without asking the user.
        val activity = context as? FragmentActivity
        if (activity == null || activity.isFinishing) {
            handler.onDenied(context, ArrayList(missing))
            return
        }
        val request = RequestFragment()
        request.permissions = missing.toTypedArray()
        request.options = options
        request.handler = handler
        // The commit is asynchronous and allowed even after state was saved, so the request begins
        // only once the fragment reaches onCreate.
        activity.supportFragmentManager.beginTransaction().add(request, REQUEST_TAG).commitAllowingStateLoss()
    }

    /**
     * Texts of the dialog that offers the app's settings screen when a permission was refused for
     * good.
     */
    class Options {
        internal var settingsDialogTitle: String = ""
        internal var settingsDialogMessage: String = ""
        internal var showSettingButton: Boolean = false

        fun setSettingsDialogTitle(title: String): Options {
            settingsDialogTitle = title
            return this
        }

        fun setSettingsDialogMessage(message: String): Options {
            settingsDialogMessage = message
            return this
        }

        fun setShowSettingButton(show: Boolean): Options {
            showSettingButton = show
            return this
        }
    }

    /**
     * Headless fragment that asks for the permissions and removes itself once answered.
     */
    class RequestFragment : Fragment() {
        /**
         * check() fills these in before adding the fragment. An instance recreated by the system
         * starts with these defaults, and the null handler is how onCreate spots it.
         */
        internal var permissions: Array<String> = arrayOf()
        internal var options: Options? = null
        internal var handler: PermissionHandler? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated after a process restart, there is no handler to answer: just go away.
            if (handler == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            requestPermissions(permissions, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val context = requireContext()
            val handler = this.handler
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            handler ?: return
            val denied = ArrayList<String>()
            // A missing result counts as denied, because getOrNull returns null. For example,
            // permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] give denied =
            // [RECORD_AUDIO], and an interrupted request with empty results denies both.
            permissions.forEachIndexed { i, permission ->
                if (grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED) denied.add(permission)
            }
            // An empty permissions array is not treated as granted; it falls through to onDenied
            // with an empty list.
            if (permissions.isNotEmpty() && denied.isEmpty()) {
                handler.onGranted()
                return
            }
            handler.onDenied(context, denied)
            // shouldShowRequestPermissionRationale is false for a permission the system will no
            // longer prompt for, so one such denial is enough to offer the settings page.
            val blocked = denied.any { !shouldShowRequestPermissionRationale(it) }
            val options = this.options
            if (options != null && blocked && options.showSettingButton) {
                // onDenied has already run at this point. OK opens the app's details page in
                // system settings and Cancel calls onCanceled. With setCancelable(false), the
                // dialog closes only through one of those two buttons.
                AlertDialog.Builder(context)
                    .setTitle(options.settingsDialogTitle)
                    .setMessage(options.settingsDialogMessage)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        context.startActivity(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                        )
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> handler.onCanceled() }
                    .setCancelable(false)
                    .show()
            }
        }
    }
}
