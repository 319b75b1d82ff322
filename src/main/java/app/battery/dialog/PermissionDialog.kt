/*
 * Builds a full-screen permission prompt whose title, tip and OK action depend on a type string:
 * "alert" for drawing over other apps, "noti" for notifications and "white" for leaving battery
 * optimization. checkPermissions in the companion is the usual entry point. It checks
 * notifications first and then overlays, shows a prompt for the first one that is missing, and
 * returns true only when both are granted. Pressing OK opens the matching system settings screen.
 * For the overlay and notification cases it also starts a background poll, which relaunches the
 * calling activity with a "target" extra once the permission is on.
 */
package app.battery.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import app.battery.flash.ThreadUtils
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import com.calvetec.magnifier.flashlgiht.pro.widget.CusTextView

class PermissionDialog(val activity: Activity, val type: String) :
    Dialog(activity, R.style.Dialog_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        // A type other than these three leaves the layout's default title and tip text in place.
        if ("alert" == type) {
            findViewById<TextView>(R.id.titleTv).text = "Alert Permission"
            findViewById<TextView>(R.id.tipsTv).text =
                "Open the permission so we can show battery infomation better."
        } else if ("white" == type) {
            findViewById<TextView>(R.id.titleTv).text = "Background Permission"
            findViewById<TextView>(R.id.tipsTv).text =
                "In order for the battery management working steadily, you need to keep the application running in the background."
        } else if ("noti" == type) {
            findViewById<TextView>(R.id.titleTv).text = "Notification Permission"
            findViewById<TextView>(R.id.tipsTv).text =
                "Open the permission so we can show battery infomation better."
        }
        // Any type other than "alert" or "noti", including "white", falls through to the battery
        // optimization request, which starts no poll.
        findViewById<CusTextView>(R.id.okBtn).setOnClickListener {
            if ("alert" == type) {
                requestOverlayPermission(activity, "set")
            } else if ("noti" == type) {
                openNotificationSettingsManually(activity, "set")
            } else {
                requestIgnoreBattery(context)
            }
            dismiss()
        }
    }


    private fun requestIgnoreBattery(context: Context) {
        // The battery optimization request action exists only from API 23, so on earlier versions
        // the tap just closes the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // Exceptions from startActivity, such as no screen handling the intent, are swallowed, and
        // the dialog is still dismissed.
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        } catch (ignore: Exception) {
        }
    }

    companion object {
        /**
         * 申请权限后返回重启页面
         * */
        private fun restartActivity(activity: Activity, target: String) {
            // Starting the activity's own class with CLEAR_TOP returns to the existing instance in
            // the task and clears whatever sits above it there.
            val intent = Intent(activity, activity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            intent.putExtra("target", target)
            activity.startActivity(intent)
        }

        /**
         * At most one dialog is shown per call, because each missing permission returns false
         * right after its prompt.
         */
        fun checkPermissions(activity: Activity, where: String): Boolean {
            if (!areNotificationsEnabled()) {
                PermissionDialog(activity, "noti").show()
                return false
            }
            if (!canDrawOverlays(activity)) {
                PermissionDialog(activity, "alert").show()
                return false
            }
            return true
        }

        /**
         * Any type other than "noti" is checked as the overlay permission.
         */
        private fun isPermissionGranted(type: String): Boolean {
            return if ("noti" == type) {
                areNotificationsEnabled()
            } else {
                canDrawOverlays(BaseApplication.getInstance())
            }
        }

        private fun requestOverlayPermission(activity: Activity, target: String) {
            // Below M this returns without opening settings, which matches canDrawOverlays
            // treating those versions as granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            activity.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.packageName)
                )
            )
            // The poll starts as soon as the settings screen is launched, so time the user spends
            // there counts toward the poll's limit.
            pollPermission("alert", activity, target)
        }

        private fun openNotificationSettingsManually(activity: Activity, target: String) {
            // The first intent targets the per-app notification settings and passes the package
            // under two sets of extra names. If starting it throws, the app details page opens
            // instead.
            try {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.applicationInfo.uid)
                intent.putExtra("app_package", activity.packageName)
                intent.putExtra("app_uid", activity.applicationInfo.uid)
                activity.startActivity(intent)
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
            }
            // Polling starts whichever of the two screens was opened.
            pollPermission("noti", activity, target)
        }

        fun areNotificationsEnabled(): Boolean {
            val app: BaseApplication = BaseApplication.getInstance()
            // This reports the app-wide notification switch for the package, read through the
            // application instance.
            return NotificationManagerCompat.from(app).areNotificationsEnabled()
        }

        /**
         * These are aliases for the two checks, and helper returns the companion object itself.
         */
        fun isNotificationEnabled() = areNotificationsEnabled()
        fun isAlertAllowed(context: Context) = canDrawOverlays(context)
        val helper get() = this

        fun canDrawOverlays(context: Context): Boolean {
            // Settings.canDrawOverlays exists only from API 23, so earlier versions are reported
            // as allowed.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else Settings.canDrawOverlays(
                context
            )
        }

        // Checks every 100 ms for up to 60 s and restarts the activity once the permission is granted
        private fun pollPermission(type: String, activity: Activity, target: String) {
            // The loop sleeps and blocks, so it runs on a background thread.
            ThreadUtils.runInBackground {
                var i = 0
                // 60 * 10 = 600 rounds of 100 ms each give the limit. If the permission never
                // arrives, the loop ends without any callback.
                while (i < 60 * 10) {
                    Thread.sleep(100)
                    if (isPermissionGranted(type)) {
                        // The relaunch is issued from this background thread, and break ensures it
                        // happens at most once per poll.
                        restartActivity(activity, target)
                        break
                    }
                    i++
                }
            }
        }
    }

}
