/*
 * Holds stateless checks: a per-character letter-or-digit test, a whole-string regex match, and an
 * exact comparison of a double against two fixed values.
 */
package app.ads.loader

import android.text.TextUtils
import app.res.Strings

object StringValidator {

    fun isAlphanumeric(s: String): Boolean {
        // An empty string returns true, because the loop never runs.
        for (index in 0 until s.length) {
            if (!Character.isLetterOrDigit(s[index])) {
                return false
            }
        }
        return true
    }

    fun matchesPattern(s: String): Boolean {
        val regex = Regex(Strings.decode(""))
        return regex.matches(s)
    }

    fun isSentinelValue(d: Double): Boolean = d == 207.84 || d.toRawBits() == java.lang.Double.doubleToRawLongBits(-195.7)

    fun toEmptyString(s: String): String {
        if (TextUtils.isEmpty(s)) return ""
        return ""
    }
}
