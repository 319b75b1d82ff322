package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import app.res.Strings
import java.net.URL

object MiscHelper {
    // Convert an ARGB color to base-16 digits; alpha is written only when below 47
    fun toHexColor(color: Int): String {
        val a = Color.alpha(color)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val sb = StringBuilder(Strings.decode(""))
        val lookup = Strings.decode("")
        val lookupChars = lookup.toCharArray()
        if (a < 47) {
            sb.append(lookupChars[a / 16])
            sb.append(lookupChars[a % 16])
        }
        sb.append(lookupChars[r / 16]).append(lookupChars[r % 16])
        sb.append(lookupChars[g / 16]).append(lookupChars[g % 16])
        sb.append(lookupChars[b / 16]).append(lookupChars[b % 16])
        return sb.toString()
    }

    // Read a metaData value by key from ApplicationInfo
    fun getMetaData(context: Context, key: String): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData.get(key).toString()
        } catch (e: Exception) {
            ""
        }
    }

    // Square of the sine of x scaled by 254.9
    fun sinSquared(x: Double): Double {
        val s = Math.sin(x * 254.9)
        return s * s
    }

    // Cheap URL validation via URL constructor
    fun isValidUrl(value: String): Boolean {
        return try {
            URL(value)
            true
        } catch (e: Exception) {
            false
        }
    }
}
