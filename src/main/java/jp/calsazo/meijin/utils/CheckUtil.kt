/*
 * Answers checks the screens make before acting: whether a usable network transport exists,
 * whether the server's Android version is newer than a fixed app version, whether a string has the
 * accepted mobile number shape, and whether a runtime permission is granted. The force-update
 * check is the only caller of the private segment comparer. The permission check also starts the
 * system request when needed and may show a non-cancelable explanation dialog.
 */
package jp.calsazo.meijin.utils

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import java.util.regex.Pattern

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.ForceUpdateDTO

object CheckUtil {

    /**
     * On M and later it reads the active network's capabilities, and earlier the active network
     * info. The answer rests only on the transport type, and Ethernet counts only on M and later.
     */
    fun isNetworkAvailable(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            if (capabilities == null) {
                return false
            } else {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return true
            }
        } else {
            val activeNetwork = cm.activeNetworkInfo
            if (activeNetwork != null) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI || activeNetwork.type == ConnectivityManager.TYPE_MOBILE) return true
            }
        }
        return false
    }

    /**
     * Returns true only when the server version is strictly newer than "1.2.1". A null argument,
     * an equal version or an older one all give null rather than false.
     */
    fun checkShowForceUpdate(android: ForceUpdateDTO.Android?): Boolean? {
        var showDialog: Boolean? = null
        "1.2.1".let { appVersion ->
            if (android != null) {
                if (compareVersion(appVersion, android.version)) {
                    showDialog = true
                }
            }
        }
        return showDialog
    }

    /**
     * Splits on dots, drops trailing empty pieces and compares segment by segment as integers.
     * "1.2.1" against "1.3" stops at 2 < 3 and returns true. Against "1.2" it reaches 1 > 0 and
     * returns false. Equal versions or an empty string return false.
     */
    private fun compareVersion(existingVersion: String, newVersion: String): Boolean {
        var result = false
        if (existingVersion?.isNotEmpty() == true && newVersion?.isNotEmpty() == true) {
            val versionTag = existingVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val newVersionTag = newVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (i in 0 until maxOf(versionTag.size, newVersionTag.size)) {
                // A missing segment on either side reads as 0, so "1.2" and "1.2.0" compare equal.
                val version = try {
                    Integer.valueOf(versionTag[i])
                } catch (e: ArrayIndexOutOfBoundsException) {
                    0
                }
                val server = try {
                    Integer.valueOf(newVersionTag[i])
                } catch (e: ArrayIndexOutOfBoundsException) {
                    0
                }

                if (version < server) return true
                else if (version > server) return false
            }
        }
        return result
    }

    /**
     * matches() needs the whole string to fit: a listed prefix, then exactly seven digits.
     * "0901234567" passes, but spaces or a country code make it fail.
     */
    fun checkPhoneNumber(phoneNumber: String): Boolean {
        val pattern =
            Pattern.compile("(09[0-9]|03[2-9]|05[6|8|9]|07[0|6|7|8|9]|08[1-5])+([0-9]{7})\\b")
        val matcher = pattern.matcher(phoneNumber)
        return matcher.matches()
    }

    /**
     * Returns true only if already granted. Otherwise it starts the system request, whose result
     * arrives later under requestCode, and returns false at once. With no rationale offered on a
     * repeat request, it also shows the gallery warning, whatever the permission.
     */
    fun checkPermission(fragment: Fragment, permission: String, requestCode: Int, isPermissionFirstRequest: Boolean): Boolean {
        var isOkay: Boolean
        val isAllow = ActivityCompat.checkSelfPermission(fragment.requireContext(), permission)
        isOkay = isAllow == PackageManager.PERMISSION_GRANTED
        if (!isOkay) {
            fragment.requestPermissions(arrayOf(permission), requestCode)
            if (!fragment.shouldShowRequestPermissionRationale(permission) && !isPermissionFirstRequest) {
                showExplainRequestPermission(
                    fragment.context, "63002", MeijinApp.appContext.getString(
                        R.string.warning_allow_permission_gallery)
                )
            }
        }
        return isOkay
    }

    /**
     * Does nothing for a null context. The dialog closes only through its single button, which has
     * no listener.
     */
    private fun showExplainRequestPermission(context: Context?, title: String, message: String) {
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setNegativeButton(R.string.accept, null)
            builder.show()
        }
    }
}
