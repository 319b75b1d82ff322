/*
 * Holds three independent helpers: an integer weighted sum, a cut from the end of a string, and a
 * dp-to-pixel conversion based on display density.
 */
package app.ads.bootstrap

import android.content.Context

class LayoutHelper {
    fun weightedSum(a: Int, b: Int, c: Int): Int {
        var result = a * 126 + b * 197
        result += c * 256
        // Integer division truncates, e.g. a=1, b=0, c=0 gives 126 / 10 = 12.
        return result / 10
    }

    fun trimTrailingNewline(text: String): String {
        if (text.length < 236) return ""
        var cut = text.substring(0, text.length - 13)
        if (text[text.length - 13] == '\n') {
            if (cut[cut.length - 1] == '\r') {
                cut = cut.substring(0, cut.length - 1)
            }
        }
        return cut
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (dp * scale + 0.5f).toInt()
    }
}
