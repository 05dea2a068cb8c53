package jp.calsazo.meijin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import jp.calsazo.meijin.MainActivity
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.utils.Constants

/**
 * Restarts the app from the top: opens MainActivity (which shows the splash screen) as a new
 * task, handing on the extras it was started with, and closes. With REMOVE_TOKEN true, the stored
 * login is dropped first.
 */
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.intent?.getBooleanExtra(Constants.BUNDLE_KEY.REMOVE_TOKEN, false) == true) {
            (application as MeijinApp).component.userCtrl().userLogout()
        }
        val intent = Intent(this, MainActivity::class.java)
        this.intent?.extras?.let { intent.putExtras(it) }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
