/*
 * Collects stateless helpers for unit conversion, keyboard control, input validation, support
 * email, number formatting, clipboard and screen size. Each method stands alone and reads what it
 * needs from the Context or Activity it is given. The one shared piece of state is actionMode, a
 * callback that callers can attach to text views.
 */
package jp.calsazo.meijin.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

import jp.calsazo.meijin.R

object Utils {
    /**
     * This uses the system resources rather than an app context, and it truncates the result. For
     * example, at density 2.75, 10dp gives 27.5, which becomes 27.
     */
    fun dpToPx(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        return (dp * displayMetrics.density).toInt()
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit.
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    fun convertPixelsToDp(px: Int, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // The divisor is densityDpi / 160. On a 480dpi screen, 300px becomes 300 / 3 = 100dp.
        return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun hideKeyboard(activity: Activity) {
        LogUtil.log("hideKeyboard")
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing has focus, a fresh View stands in, so there is always a view to read a
        // window token from.
        imm.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    fun showKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Parser string to int by default value = 0.
     */
    fun paserInt(value: String): Int {
        // Any text that does not parse returns 0. That includes "", "12a" and values past Int
        // range such as "9999999999".
        var result = 0
        try {
            result = value.toInt()
        } catch (ignored: NumberFormatException) {
        }
        return result
    }

    /**
     * Change DP to pixel.
     *
     * @param context Context to be used to access resources
     * @param dp      The dp value to be converted into pixel
     * @return Converted pixel value
     */
    fun convertDpToPixel(context: Context?, dp: Int): Int {
        // A null context gives 0 instead of throwing.
        if (context == null) {
            return 0
        }
        val resources = context.resources
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Get app height in pixels
     *
     * @param activity mean activity
     * @return android device height in pixels
     */
    fun getAppHeightByPixel(activity: Activity?): Int {
        // A null activity gives 0.
        if (activity == null) return 0
        val wm = activity.windowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * Get app width in pixels
     *
     * @param activity mean activity
     * @return android device width in pixels
     */
    fun getAppWidthByPixel(activity: Activity?): Int {
        // A null activity gives 0.
        if (activity == null) return 0
        val wm = activity.windowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun isValidEmail(email: String): Boolean {
        // Empty text is rejected before the platform email pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isValidPassword(password: String): Boolean {
        // The password must have at least eight characters, all ASCII letters or digits, with at
        // least one of each. "abc12345" passes, while "abcdefgh" and "abc1234!" fail.
        val PASSWORD_PATTERN = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,}$"
        val pattern = Pattern.compile(PASSWORD_PATTERN)
        val matcher = pattern.matcher(password)
        return matcher.matches()
    }

    fun isValidWebsite(website: String): Boolean {
        return Patterns.WEB_URL.matcher(website).matches()
    }

    fun createEmailTemplate(context: Context, userId: String) {
        // The body asks for a name and the inquiry. Below a separator, it lists the user id, the
        // app version and the Android release taken from getVersionCode.
        val message = "▼お名前 \n\n" +
                "▼お問い合わせ内容\n\n" +
                "\n---" +
                "\n（※下記はそのまま送信して下さい）" +
                "\n・userId:$userId" +
                "\n・アプリバージョン:1.2.1" +
                "\n・OSバージョン:Android ${getVersionCode()}"
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.mail_support_meijin)))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.subject_send_email_meijin))
        emailIntent.putExtra(Intent.EXTRA_TEXT, message)
        // Devices with no app for the chooser get a toast instead of a crash.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail using..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.msg_no_email_client_installed), Toast.LENGTH_SHORT).show()
        }
    }

    private fun getVersionCode(): String {
        // The SDK level is mapped to a release name. Any level not listed, whether higher or
        // lower, gives "10+".
        return when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.LOLLIPOP -> "5.0"
            Build.VERSION_CODES.LOLLIPOP_MR1 -> "5.1"
            Build.VERSION_CODES.M -> "6.0"
            Build.VERSION_CODES.N -> "7.0"
            Build.VERSION_CODES.N_MR1 -> "7.1"
            Build.VERSION_CODES.O -> "8.0"
            Build.VERSION_CODES.O_MR1 -> "8.1"
            Build.VERSION_CODES.P -> "9.0"
            Build.VERSION_CODES.Q -> "10"
            else -> "10+"
        }
    }

    /**
     * The path is cut after its last '/' and then at the first '?' and '#'. For example,
     * "/a/b/img.png?x=1" becomes "img.png".
     */
    fun getFileNameFromUrl(url: URL): String {
        var fileName = url.file
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1)
        fileName = fileName.split("\\?".toRegex())[0]
        fileName = fileName.split("#".toRegex())[0]
        return fileName
    }

    fun convertDecimalFormat(format: String, number: Int): String {
        // The number is first grouped in the default locale and then placed into format. With
        // format "%s円", 1234567 gives "1,234,567円" in an English locale.
        var result = String.format(format, String.format(Locale.getDefault(), "%,d", number))
        // In a locale that groups with dots, the result "1.234.567円" has no comma, so the dots
        // become commas and give "1,234,567円". A number under 1000 has no separator, so any '.' in
        // the format text is changed instead.
        if (result.indexOf(",") == -1) {
            //if no comma is found, replace decimal point instead
            result = result.replace(".", ",")
        }
        return result
    }

    fun convertDecimalFormat(format: String, number: Long): String {
        // This works the same as the Int overload, only for Long values.
        var result = String.format(format, String.format(Locale.getDefault(), "%,d", number))
        if (result.indexOf(",") == -1) {
            //if no comma is found, replace decimal point instead
            result = result.replace(".", ",")
        }
        return result
    }

    fun convertDecimalFormat(format: String, number: String?): String {
        // The string is passed to the format without any grouping; only the dot-to-comma swap
        // below applies.
        var result = String.format(format, number)
        if (result.indexOf(",") == -1) {
            //if no comma is found, replace decimal point instead
            result = result.replace(".", ",")
        }
        return result
    }

    fun copyClipboard(context: Context, data: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text goes on the primary clip under the label "Copied", and then a confirmation
        // dialog is shown.
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied", data))
        val message = context.getString(R.string.msg_copy_link_to_clipboard)
        DialogUtil.customConfirmDialog(context, R.string.label_action_confirm, message, false, null, false)
    }

    /**
     * onCreateActionMode returns false, so any view using this callback never starts an action
     * mode, which suppresses the text selection menu.
     */
    var actionMode: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {}
    }

    /**
     * The width comes from the default display of the window service.
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x

    }

    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    /**
     * This is true when the character falls in any of the three inclusive code ranges. For
     * example, 'A' (0x41) lies in the first range.
     */
    fun isHalfWidth(c: Char): Boolean {
        return c >= 0x0000.toChar() && c <= 0x00FF.toChar() || c >= 0xFF61.toChar() && c <= 0xFFDC.toChar() || c >= 0xFFE8.toChar() && c <= 0xFFEE.toChar()
    }
}
