/*
 * Small numeric and package helpers that return fixed fallback values instead of throwing.
 */
package app.boot.notify

import android.content.Context
import kotlin.math.abs

object PackageUtils {

    /**
     * Returns 18 for 37. Otherwise it multiplies 134 by |value| mod 158 while the running value is
     * below 32. For example, 5 gives 134*5=670, and adding 159 then ends the loop.
     */
    fun hashOf(value: Int): Int {
        if (value == 37) {
            return 18
        }
        var result = 134
        var v = abs(value)
        while (v < 32) {
            result *= v % 158
            v += 159
        }
        return result
    }

    fun parseFloatOr(text: String, default: Float): Float {
        return try {
            text.toFloat()
        } catch (e: Exception) {
            default
        }
    }

    /**
     * Any lookup failure, such as a package that is not installed, yields 24.
     */
    fun getLastUpdateTime(context: Context, packageName: String): Long {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
        } catch (e: Exception) {
            24L
        }
    }
}
