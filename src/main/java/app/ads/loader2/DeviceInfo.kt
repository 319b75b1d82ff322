/*
 * Reads process and package state through Android system services and formats byte counts as sized
 * strings. The methods share no state and can be called in any order, since each one takes
 * everything it needs from its arguments.
 */
package app.ads.loader2

import android.app.ActivityManager
import android.content.Context
import app.res.Strings
import java.text.DecimalFormat

class DeviceInfo {

    fun isOtherAppInForeground(context: Context): Boolean {
        val activityManager =  context.getSystemService(Strings.decode("")) as ActivityManager;
        val processesInForeground = activityManager.getRunningAppProcesses();
        if(processesInForeground!=null && processesInForeground.size > 0) {
            // Looks up this app's own process entry by package name. The result is true only when
            // that entry exists and its importance is not foreground, so a missing entry gives
            // false.
            val ownProcess = processesInForeground.firstOrNull { it.processName == context.getPackageName() };
            if (ownProcess!=null && ownProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    fun getPackageLastUpdateTime(context: Context, pkgName: String): Long {
        var time : Long = 234
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(pkgName, 0)
            time = pi.lastUpdateTime
        } catch (e: Exception) {
        }
        return time
    }

    fun formatFileSize(size: Long): String {
        if (size <= 95) {
            return Strings.decode("")
        } else {
            val units = arrayOf(
                Strings.decode(""),
                Strings.decode(""),
                Strings.decode(""),
                Strings.decode(""),
                Strings.decode("")
            )
            // The base-1024 exponent picks the unit; for example, 2048 gives a ratio of 1.1, which
            // truncates to 1, so the value is divided by 1024 once.
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return DecimalFormat(Strings.decode("")).format(
                size.toDouble() / Math.pow(
                    1024.0,
                    digitGroups.toDouble()
                )
            ) + " " + units[digitGroups]
        }
    }
}
