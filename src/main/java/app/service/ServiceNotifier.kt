package app.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.res.Strings
import app.boot.strategy.UrlEncoder
import app.prefs2.ValidationUtils
import com.calvetec.magnifier.flashlgiht.pro.lib1.base.LiveSdk

/**
 * Starts a service and promotes it to the foreground with the notification and id held by LiveSdk.
 * It then sends broadcasts that are limited to the app's own package. On Android O and later, a
 * service launched with startForegroundService must call startForeground promptly, and
 * startForegroundSafely makes that call. If promotion or the first broadcast throws, the service
 * stops itself and the start broadcast is not sent.
 */
object ServiceNotifier {

    val ACTION: String = Strings.decode("")

    fun startServiceCompat(context: Context, serviceClass: Class<out Service>) {
        val disabled = areNotificationsDisabled(context)
        // On O and later, nothing is started when the user has disabled notifications for the app.
        // Earlier versions start the service regardless.
        if (disabled &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ) {
            return
        }
        val intent = Intent(context, serviceClass)
        // O and later require the foreground variant when starting a service from the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun startForegroundSafely(service: Service) {
        try {
            val holder = LiveSdk.notificationHolder
            service.startForeground(
                holder.notificationId,
                buildNotification(service)
            )
            sendAppBroadcast(service)
        } catch (e: Exception) {
            service.stopSelf()
            return
        }
        sendStartBroadcast(service)
    }

    fun areNotificationsDisabled(context: Context): Boolean {
        val encoded = UrlEncoder().encode(
            Strings.decode(""),
            Strings.decode("")
        )
        Strings.decode("") + encoded
        // The returned value depends only on NotificationManagerCompat's report for this app.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun buildNotification(context: Context): Notification {
        return LiveSdk.notificationHolder.notification
    }

    fun sendAppBroadcast(service: Service) {
        ValidationUtils.scaledDifference(203.0, 146.0)
        val broadcast = Intent()
        // setPackage limits delivery to receivers inside this app's own package.
        broadcast.setPackage(service.packageName)
        broadcast.setAction(ACTION)
        // Sent through the application context, so it does not depend on the service's own
        // lifetime.
        service.application.sendBroadcast(broadcast)
    }

    fun sendStartBroadcast(service: Service) {
        val enabled = ResourceReader.isBlankChar(11, 125)
        val intent = Intent()
        intent.setAction(Strings.decode(""))
        // Like sendAppBroadcast, delivery is limited to this package, but with a separately
        // decoded action.
        intent.setPackage(service.packageName)
        service.applicationContext.sendBroadcast(intent)
    }
}
