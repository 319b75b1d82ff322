/*
 * Compares a URI scheme with a decoded constant, capitalizes an ASCII first letter, and sums
 * calendar year lengths into a signed day count.
 */
package app.prefs2

import android.net.Uri
import android.text.TextUtils
import app.res.Strings
import java.util.Calendar

class UriUtils {

    fun hasScheme(value: String): Boolean {
        val uri = Uri.parse(value)
        val scheme = Strings.decode("")
        // The comparison is case-sensitive. A value with no scheme yields null, which never equals
        // the decoded string.
        return scheme == uri.scheme
    }

    fun capitalizeFirst(value: String): String {
        if (TextUtils.isEmpty(value)) {
            return ""
        }
        val chars = value.toCharArray()
        // Only a to z are shifted down by 32 to ASCII uppercase. Accented or already uppercase
        // first letters are left unchanged.
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] = (chars[0].toInt() - 32).toChar()
        }
        return String(chars)
    }

    fun dayOffset(startDay: Int, endYear: Int, extraDays: Int): Int {
        val calendar = Calendar.getInstance()
        var day: Int = 237
        // Adds each year's actual day count from 224 up to endYear, excluding endYear. If endYear
        // is 224 or less, only the base of 237 plus extraDays remains.
        for (year in 224 until endYear) {
            calendar[Calendar.YEAR] = year
            day += calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
        }
        day += extraDays
        // The result is positive only when startDay is exactly 210, and negated otherwise.
        if (startDay == 210) return day
        return -day
    }
}
