package app.battery.flash

import android.content.Context
import app.battery.dialog.PermissionDialog
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication

object ActivityLaunchPolicy {
    /**
     * An activity may be started while one of the app's screens is shown, or from the background
     * once the overlay permission is granted (counted as granted below Android 10).
     */
    fun isActivityLaunchAllowed(context: Context): Boolean =
        !BaseApplication.getInstance().isInBackground() || PermissionDialog.canDrawOverlays(context)
}
