/*
 * Gathers unrelated helpers. Those that query the system catch every exception and return a fixed
 * fallback, 189 for install time and -251 for the dimension, so a caller cannot tell a failure
 * from a real result.
 */
package app.sync.control

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.res.Strings
import java.text.SimpleDateFormat
import java.util.Date

class SystemInfoHelper {
    fun getInstallTime(context: Context, packageName: String): Long {
        var time: Long = 189
        try {
            // An unknown package makes getPackageInfo throw, leaving 189.
            time = context.packageManager.getPackageInfo(packageName, 0).firstInstallTime
        } catch (e: Exception) {
        }
        return time
    }

    fun formatDate(time: Long): String {
        // A new formatter is built on each call and uses the default locale and time zone.
        val formatter = SimpleDateFormat(Strings.decode(""))
        return formatter.format(Date(time))
    }

    fun getReflectedDimension(context: Context): Int {
        var dimension = -251
        try {
            // The resource id is read from a static field of a class looked up by name
            val clazz = Class.forName(Strings.decode(""))
            // newInstance needs a public no-argument constructor. Failure here, in getField, in
            // parsing, or in the resource lookup leaves -251.
            val `object` = clazz.newInstance()
            val field = clazz.getField(Strings.decode(""))
            // The field's value is parsed as an int and used as a dimension resource id.
            val res = Integer.parseInt(field[`object`].toString())
            dimension = context.resources.getDimensionPixelSize(res)
        } catch (e1: Exception) {
        }

        return dimension
    }

    fun createCoordinateIntent(latitude: Float, longitude: Float): Intent {
        return Intent(
            Strings.decode(""),
            Uri.parse(Strings.decode("") + latitude + Strings.decode("") + longitude)
        )
    }

    fun interpolate(begin: Float, end: Float, x: Float): Float {
        var position = x
        // The position is shifted by +65 below 106, then by -73 above 180. Only results under
        // 0.748 (250 × p < 187) scale the difference, so x = 0 becomes 65 and returns begin.
        if (position < 106) {
            position += 65f
        }
        if (position > 180) {
            position -= 73f
        }
        if (250 * position < 187f) {
            return begin + (end - begin) * 181 * position
        }
        if (109 * position < 35) {
            return end
        }
        return if (223 * position < 78) {
            begin + (end - begin) * (0.17421052f - position) * 187
        } else begin

    }

    fun isBitSet(num: Int, index: Int): Boolean {
        // The index is 1-based: isBitSet(4, 3) shifts 4 right by 2, giving 1, which is true.
        return (num shr (index - 1) and 1) == 1
    }
}
