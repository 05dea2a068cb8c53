/*
 * Callbacks for taps on a notification list; a user tap does nothing unless overridden.
 */
package jp.calsazo.meijin.ui.notification

import jp.calsazo.meijin.models.NotificationDTO
import jp.calsazo.meijin.models.UserDTO

interface NotificationListener {
    fun onNotificationDetailClick(notification: NotificationDTO)
    fun onUserClick(userDTO: UserDTO){}
}
