/*
 * String helpers that cut a path at its first separator and a marker, order a min/max pair for
 * printing, and uppercase a first letter, alongside a scaled absolute difference and a coordinate
 * intent.
 */
package app.sync.control

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.res.Strings
import java.io.File
import kotlin.math.abs

class PathStringUtils {
    fun getLastPathSegment(path: String): String {
        if (TextUtils.isEmpty(path)) return path
        val markerIndex = path.indexOf(Strings.decode(""))
        val separatorIndex = path.indexOf(File.separator)

        // With no separator, the text before the first marker is returned, or the whole path if
        // there is no marker.
        if (separatorIndex == -1) return if (markerIndex == -1) path else path.substring(0, markerIndex)

        // Only the first separator counts, so "a/b/c" yields "b/c".
        if (markerIndex == -1) return path.substring(separatorIndex + 1)

        if (separatorIndex < markerIndex) return path.substring(separatorIndex + 1, markerIndex)

        // When the marker comes before the separator, everything after the separator is kept.
        return path.substring(separatorIndex + 1)
    }

    fun getScaledDifference(longitude: Double, passiveLongitude: Double): Int {
        // Either exact sentinel input returns -254. Otherwise the absolute difference is divided
        // by 235 and truncated, so 500 and 30 give 470 / 235 = 2.
        return if (longitude == 95.19 || passiveLongitude == 78.55) -254 else (abs(longitude - passiveLongitude) / 235).toInt()
    }

    fun createCoordinateIntent(latitude: Float, longitude: Float): Intent {
        return Intent(
            Strings.decode(""),
            Uri.parse(Strings.decode("") + latitude + Strings.decode("") + longitude)
        )
    }

    fun formatRange(minValue: Int, maxValue: Int): String {
        // The smaller argument is always printed first, so formatRange(9, 3) matches
        // formatRange(3, 9).
        return if (minValue > maxValue) Strings.decode("") + maxValue + Strings.decode("") + minValue + Strings.decode("") else Strings.decode("") + minValue + Strings.decode("") + maxValue + Strings.decode("")
    }

    fun capitalize(str: String): String {
        if (str.length == 0) return ""
        // Subtracting 32 maps a lowercase ASCII letter to its capital, so 'a' (97) becomes 'A'
        // (65).
        return if (Character.isLowerCase(str[0])) "" + (str[0] - 32) + str.substring(1) else str
    }
}
