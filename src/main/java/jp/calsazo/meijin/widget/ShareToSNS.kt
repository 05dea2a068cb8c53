/*
 * Builds ACTION_SEND intents that share text, or an image file plus text, either to one named app
 * or to whatever app the system resolves. Targeted shares first call checkAppInstalledOrNot, which
 * both tests for a matching activity and pins that activity's class onto the intent. When no match
 * is found, the given error is shown as a toast. Each share turns on the fragment's loading state
 * first and clears it 600 ms after launching, or at once when no target is found.
 */
package jp.calsazo.meijin.widget

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import javax.inject.Inject
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.LogUtil

class ShareToSNS @Inject constructor(private val ctx: Context) {
    fun shareImageWithPackageName(
        path: String,
        title: String,
        hashtag: String,
        packageName: String,
        error: String,
        isInstagram: Boolean,
        baseFragment: BaseFragment
    ) {
        // Loading is turned on before any work, and every branch below must clear it.
        baseFragment.isLoading(true)

        val bitmap = File(path)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        // The file is exposed as a content URI from the FileProvider with this authority, which
        // has to match a provider the app declares; a file outside that provider's configured
        // paths makes getUriForFile throw.
        val uri =
            FileProvider.getUriForFile(ctx, "top.amchannel.provider", bitmap)

        // The title and hashtag are joined by one space, for example "Title #tag".
        intent.putExtra(Intent.EXTRA_TEXT, "$title $hashtag")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setPackage(packageName)

        // Besides testing, this call sets the intent's explicit class, so startActivity goes
        // straight to the matched activity.
        if (checkAppInstalledOrNot(packageName, intent, isInstagram)) {
            try {
                baseFragment.startActivity(intent)
            } catch (ex: Exception) {
                LogUtil.e(ex.message.toString())
            }

            // Handler() binds to the calling thread's looper, so this method has to run on a
            // thread that has one, such as the main thread.
            Handler().postDelayed({ baseFragment.isLoading(false) }, 600)
        } else {
            baseFragment.isLoading(false)
            Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show()
        }

    }

    fun shareTextWithPackageName(
        title: String, hashtag: String, packageName: String, error: String, isInstagram: Boolean, baseFragment: BaseFragment
    ) {
        baseFragment.isLoading(true)

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "$title $hashtag")

        intent.setPackage(packageName)

        if (checkAppInstalledOrNot(packageName, intent, isInstagram)) {
            try {
                baseFragment.startActivity(intent)
            } catch (ex: Exception) {
                LogUtil.e(ex.message.toString())
            }

            Handler().postDelayed({ baseFragment.isLoading(false) }, 600)
        } else {
            baseFragment.isLoading(false)
            Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * No package is set and no install check is made, so the system resolves the target; the link
     * follows the title after one space.
     */
    fun shareText(title: String, linkVideo: String, baseFragment: BaseFragment) {
        baseFragment.isLoading(true)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "$title $linkVideo")

        try {
            baseFragment.startActivity(intent)
        } catch (ex: Exception) {
            LogUtil.e(ex.message.toString())
        }
        Handler().postDelayed({ baseFragment.isLoading(false) }, 600)


    }

    /**
     * Returns true for the first resolved activity whose package starts with packageName; for
     * Instagram, that activity must also be the named share handler. The match is written into the
     * intent through setClassName, so the caller's intent is changed.
     */
    fun checkAppInstalledOrNot(packageName: String, intent: Intent, isInstagram: Boolean): Boolean {
        // MATCH_DEFAULT_ONLY limits the result to activities that accept the default category,
        // which is how startActivity resolves implicit intents.
        val resInfoList = ctx.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        if (isInstagram) {
            for (resolveInfo in resInfoList) {
                val shareActivity = resolveInfo.activityInfo.packageName
                // startsWith is a prefix test, so a packageName of a.b also matches an app whose
                // package is a.b.c.
                if (shareActivity.startsWith(packageName) &&
                    resolveInfo.activityInfo.name == "com.instagram.share.handleractivity.ShareHandlerActivity"
                ) {
                    intent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                    )
                    return true
                }
            }
        } else {
            for (resolveInfo in resInfoList) {
                val shareActivity = resolveInfo.activityInfo.packageName
                if (shareActivity.startsWith(packageName)) {
                    intent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                    )
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reports whether the package named by uri is installed, because getPackageInfo throws
     * NameNotFoundException when it is not.
     */
    fun checkAppInstalledOrNot(uri: String): Boolean {
        val pm = ctx.packageManager
        var resutl: Boolean
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            resutl = true
        } catch (e: PackageManager.NameNotFoundException) {
            resutl = false
        }
        return resutl
    }

}
