/*
 * Removes every whitespace character from a string and reads the display density scale factor from
 * a Context's resources.
 */
package ads.display

import android.content.Context

internal object DensityHelper {
    fun removeWhitespace(s: String): String {
        val out = StringBuilder(s.length)
        for (i in 0 until s.length) {
            if (!Character.isWhitespace(s[i])) out.append(s[i])
        }
        return out.toString()
    }

    fun getDisplayDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }
}
