/*
 * Receives Firebase Cloud Messaging callbacks, forwards each new push token to Adjust and to
 * UserCtrl, and shows each incoming message as a system notification. onCreate injects userCtrl
 * through the bound ServiceComponent before any callback needs it. onMessageReceived collects the
 * notification title and body plus selected data keys into one Bundle. sendNotification uses that
 * Bundle both for the notification text and as extras on the MainActivity intent, so the activity
 * can read the same keys when the notification is tapped.
 */
package jp.calsazo.meijin.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import javax.inject.Inject

import jp.calsazo.meijin.MainActivity
import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.ServiceComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl

class MeijinMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var userCtrl: UserCtrl

    private val component: ServiceComponent by bindComponent(this)

    override fun onCreate() {
        super.onCreate()

        // userCtrl is lateinit, so a token callback reaching it before this line would throw
        // UninitializedPropertyAccessException.
        component.inject(this)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtil.i("firebaseToken: $token")
        Adjust.setPushToken(token, applicationContext)
        userCtrl.saveFirebaseToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // This is null for data-only messages, and then null title and body are stored.
        val notification = remoteMessage.notification
        val data = Bundle().apply {
            putString("title", notification?.title)
            putString("body", notification?.body)

            // copy the data payload values into the bundle under the same keys
            remoteMessage.data.run {
                LogUtil.d("MessagingService", "MessageUtils data payload: $this")

                // Both spellings are copied. A key missing from the payload is left out.
                listOf("url", "URL", "is_from_api_or_admin", "video_id", "video_tig_id").forEach { key ->
                    get(key)?.let { putString(key, it) }
                }
            }
        }

        sendNotification(data)
    }

    private fun sendNotification(data: Bundle) {
        val notificationChannelId = getString(R.string.default_notification_channel_id)
        // The id is in whole seconds (12345678 ms gives 12345), so two messages within one second
        // share an id and the later replaces the earlier.
        val notificationId = (System.currentTimeMillis() / 1000).toInt()

        // get params
        val notificationTitle = data.getString("title", getString(applicationInfo.labelRes))
        val notificationText = data.getString("body", "")

        val pendingIntent = Intent(this, MainActivity::class.java).run {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtras(data)
            // notificationId doubles as the request code, so each notification gets its own
            // PendingIntent. FLAG_ONE_SHOT lets that intent fire only once.
            PendingIntent.getActivity(this@MeijinMessagingService, notificationId, this,
                    PendingIntent.FLAG_ONE_SHOT)
        }

        val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).apply {
            // Notification channels exist only from API 26. Creating a channel whose id already
            // exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = "通知"
                createNotificationChannel(NotificationChannel(notificationChannelId, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT))
            }

            notify(notificationId, notificationBuilder.build())
        }
    }
}
