/*
 * Sends analytics screen views and events to FirebaseAnalytics, logging each call first. The
 * overloads that take resource ids resolve their strings from the app context and pass them on.
 */
package jp.calsazo.meijin.utils

import android.app.Activity
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import javax.inject.Inject

import jp.calsazo.meijin.MeijinApp

class FaUtils @Inject constructor(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val activity: Activity?
) {

    fun pushScreen(screenName: String?) {
        // Screen tracking needs an activity, so a null activity makes the call do nothing, not
        // even log.
        activity?.let {
            LogUtil.i("FA", "pushScreen: $screenName")
            firebaseAnalytics.setCurrentScreen(it, screenName, null)
        }
    }

    fun pushScreen(idResource: Int) {
        pushScreen(MeijinApp.appContext.getString(idResource))
    }

    fun pushActionEvent(action: String? = "", videoId: String? = "") {
        LogUtil.i("FA", "pushActionEvent: $action | $videoId")
        val bundle = Bundle()
        bundle.putString("event", action)
        // A null or empty video id is left out, and the action is always stored under the key
        // event.
        if (videoId.isNullOrEmpty().not()) bundle.putString("video_id", videoId)
        // A null action is logged as an empty event name.
        firebaseAnalytics.logEvent(action ?: "", bundle)
    }

    fun pushActionEvent(idResAction: Int, videoId: String? = null) {
        pushActionEvent(MeijinApp.appContext.getString(idResAction), videoId)
    }

    /**
     * The caller's bundle is sent unchanged, with no event or video_id keys added.
     */
    fun pushActionEvent(eventRes: Int, parameters: Bundle) {
        val action = MeijinApp.appContext.getString(eventRes)
        LogUtil.i("FA", "pushActionEvent: $action")
        firebaseAnalytics.logEvent(action, parameters)
    }

}
