package jp.calsazo.meijin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import jp.calsazo.meijin.MainActivity

/**
 * Restarts the app from the top: opens MainActivity (which shows the splash screen) as a new
 * task, handing on the extras it was started with, and closes.
 */
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, MainActivity::class.java)
        this.intent?.extras?.let { intent.putExtras(it) }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
