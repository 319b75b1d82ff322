package app.boot.notify

import android.app.Notification

/**
 * A notification with the id it is shown under.
 */
class NotificationHolder(val notificationId: Int, val notification: Notification)
