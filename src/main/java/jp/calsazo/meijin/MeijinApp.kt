/*
 * Sets up the app process and owns the cache folder tree under cacheDir/videorecord. onCreate
 * builds the Dagger component and initialises Firebase, networking, swipe-back handling, Adjust
 * tracking and a global RxJava error handler. It also empties the cache folder before anything
 * else uses it. Each recording gets a folder named by a millisecond timestamp, and later paths are
 * built from that id. The "sound" and "mask" subfolders are shared across recordings, and the
 * clean-up methods differ in which of them they keep.
 */
package jp.calsazo.meijin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.androidnetworking.AndroidNetworking
import com.google.firebase.FirebaseApp
import jp.calsazo.meijin.widget.swipe.tools.WxSwipeBackActivityManager

import io.reactivex.plugins.RxJavaPlugins

import java.io.File

import jp.calsazo.meijin.di.AppComponent
import jp.calsazo.meijin.di.DaggerAppComponent
import jp.calsazo.meijin.models.ApayProductDTO
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl

class MeijinApp : Application() {
    lateinit var component: AppComponent
    private var savePathCache = ""

    companion object {

        var apayProduct: ApayProductDTO? = null
        /**
         * This is set in onCreate, so reading appContext before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mAppContext: Context
        var mLastClickTime: Long = 0

        var flag_delete_video:Boolean = false
        var flag_delete_favourite_video:Boolean = false

        val appContext: Context
            get() = mAppContext


        /**
         * Removes the image file whose path UserCtrl holds; an empty path is skipped, and any
         * exception is only logged.
         */
        fun deletePath(userCtrl: UserCtrl) {
            try {
                var uriImage = userCtrl.getImagePath()
                if (uriImage.length > 0) {
                    val oldImagePath = File(uriImage)
                    oldImagePath.delete()
                }

            } catch (e: Exception) {
                LogUtil.log("${e.message}")

            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        this.component = DaggerAppComponent
                .builder()
                .application(this)
                .build()
        FirebaseApp.initializeApp(getApplicationContext());
        // This must run before the create* and path methods, since they all build on
        // savePathCache; until then it is empty and they resolve against a relative path.
        choseSavePathCache()
        AndroidNetworking.initialize(applicationContext)
        mAppContext = this

        WxSwipeBackActivityManager.getInstance().init(this)
        val adjustConfig = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
        adjustConfig.setAppSecret(2, 0, 0, 0, 0)
        adjustConfig.setLogLevel(LogLevel.INFO)
        Adjust.onCreate(adjustConfig)
        // Only resume and pause are forwarded to Adjust; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        // With a handler set, RxJava errors that can't be delivered are logged here instead of
        // being thrown by the default handling.
        RxJavaPlugins.setErrorHandler { error ->
            LogUtil.log("ErrorRX: ${error.message}")
        }
    }

    class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }


    /**
     * With the default true, everything except "mask" is deleted at startup, including "sound";
     * with false, nothing is deleted. If the folder is missing, it is created instead.
     */
    private fun choseSavePathCache(isDeteleSound: Boolean = true) {
        val context = applicationContext
        val sdRoot = context.cacheDir
        savePathCache = sdRoot.toString() + File.separator + "videorecord"
        val fileRecord = File(savePathCache)
        if (fileRecord.exists()) {
            val files = File(savePathCache).listFiles()
            if (files != null) {
                if (files.isNotEmpty()) {
                    for (f in files) {
                        if (f.exists()) {
                            if (f.name != "mask" && isDeteleSound) {
                                f.deleteRecursively()
                            }
                        }
                    }
                }
            }
        } else {
            fileRecord.mkdirs()
        }
    }

    /**
     * Same walk as at startup, but this keeps both "sound" and "mask", so only earlier recordings
     * and "tempglobal" are removed.
     */
    private fun deleteRecord() {
        val context = applicationContext
        val sdRoot = context.cacheDir
        savePathCache = sdRoot.toString() + File.separator + "videorecord"
        val fileRecord = File(savePathCache)
        if (fileRecord.exists()) {
            val files = File(savePathCache).listFiles()
            if (files != null) {
                if (files.isNotEmpty()) {
                    for (f in files) {
                        if (f.exists()) {
                            if (f.name != "sound" && f.name != "mask") {
                                f.deleteRecursively()
                            }
                        }
                    }
                }
            }
        } else {
            fileRecord.mkdirs()
        }
    }

    /**
     * Unlike the other clean-ups, this deletes every child, including "sound" and "mask", and
     * leaves the root folder in place.
     */
    fun clearCache() {
        val fileRecord = File(savePathCache)
        if (fileRecord.exists()) {
            val files = fileRecord.listFiles()
            if (files != null) {
                for (f in files)
                    f.deleteRecursively()
            }
        }
    }

    /**
     * Deletes earlier recording folders first, so only one recording folder exists at a time. The
     * returned timestamp string is the idRecord expected by createVideoTemp and pathVideoFinal.
     */
    fun createForderRecord(): String {
        deleteRecord()
        val time = System.currentTimeMillis().toString()
        val folderTmp = File(savePathCache + File.separator + time)
        if (!folderTmp.exists()) {
            folderTmp.mkdirs()
        }
        return time
    }

    fun createTempGlobal(): String {
        val folderTmp = File(savePathCache + File.separator + "tempglobal")
        if (!folderTmp.exists()) {
            folderTmp.mkdirs()
        }
        return savePathCache + File.separator + "tempglobal"
    }

    /**
     * Creates the folder, if needed, under an idRecord from createForderRecord, then returns its
     * path.
     */
    fun createVideoTemp(idRecord: String): String {
        val folderTmp = File(savePathCache + File.separator + idRecord + File.separator + "videotemp")
        if (!folderTmp.exists()) {
            folderTmp.mkdirs()
        }
        return savePathCache + File.separator + idRecord + File.separator + "videotemp"
    }

    fun createSound(): String {
        val folderTmp = File(savePathCache + File.separator + "sound" + File.separator)
        if (!folderTmp.exists()) {
            folderTmp.mkdirs()
        }
        return savePathCache + File.separator + "sound" + File.separator
    }

    fun createMaskFolder(): String {
        val folderTmp = File(savePathCache + File.separator + "mask" + File.separator)
        if (!folderTmp.exists()) {
            folderTmp.mkdirs()
        }
        return savePathCache + File.separator + "mask" + File.separator
    }

    /**
     * Only builds the path and creates nothing. For idRecord "12345" it gives
     * savePathCache/12345/video_12345.mp4.
     */
    fun pathVideoFinal(idRecord: String): String {
        return savePathCache + File.separator + idRecord + File.separator + 'v'.toString() + "ideo_" + idRecord + ".mp4"
    }

    /**
     * Calling createMaskFolder first makes the folder exist. The list holds bare file names, not
     * full paths.
     */
    fun getListMask(): ArrayList<String> {
        val folderTmp = File(createMaskFolder())
        if (folderTmp.exists()) {
            val lstMask = ArrayList<String>()
            folderTmp.listFiles().forEach {
                lstMask.add(it.name)
            }
            return lstMask
        }
        return ArrayList()
    }

    /**
     * Starts the app's launch activity from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP clears activities above an existing instance, then the
     * calling activity is finished.
     */
    fun restartApp(activity: AppCompatActivity) {
        val packageManager = activity.packageManager
        val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        activity?.finish()
    }
}
