package jp.calsazo.meijin.widget.swipe.tools

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the running activities in start order, so a swipe-back can move the one below the top
 * (see Util.onPanelSlide). init is called once from the Application.
 */
class WxSwipeBackActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private val sInstance = WxSwipeBackActivityManager()

        @JvmStatic
        fun getInstance(): WxSwipeBackActivityManager = sInstance
    }

    private val mActivities = ArrayList<Activity>()
    private var mApplication: Application? = null

    fun init(application: Application) {
        // A second call must not register the callbacks twice.
        if (mApplication != null) return
        mApplication = application
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The activity just below the top one, or null when there are fewer than two.
     */
    fun getPenultimateActivity(): Activity? {
        return if (mActivities.size >= 2) mActivities[mActivities.size - 2] else null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
