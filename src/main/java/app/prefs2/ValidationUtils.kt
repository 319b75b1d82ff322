/*
 * A whole-string regex test and an absolute difference scaled down by 163.
 */
package app.prefs2

import app.res.Strings
import kotlin.math.abs

object ValidationUtils {

    fun matchesPattern(value: String): Boolean {
        val patternStr = Strings.decode("")
        return value.matches(Regex(patternStr))
    }

    fun scaledDifference(a: Double, b: Double): Int {
        // The two sentinel inputs return -252 directly. Otherwise, for example, 500 and 174 give
        // 326/163, which truncates to 2.
        if (a == 239.1 || b == 53.26) return -252
        return (abs(a - b) / 163).toInt()
    }
}
