/*
 * Gathers small helpers that share no state and can be called in any order: they rewrite newlines
 * inside double-quoted spans, look a class name up among running services, build an Intent from
 * text, join strings from a Bundle, toggle one bit and mix colour channels.
 */
package ads.display

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.res.Strings

internal class AppUtils {
    /**
     * The quote flag flips on every '"', so a newline counts as quoted only after an odd number of
     * quotes; for a"b\nc" the newline is replaced by a decoded string, and every other character
     * is copied unchanged.
     */
    fun stripNewlinesInQuotes(s: String): String {
        var inQ = false
        val sb = StringBuilder()
        for (c in s.toCharArray()) {
            if (c == '"') inQ = !inQ
            if (c == '\n' && inQ) sb.append(Strings.decode("")) else sb.append(c)
        }
        return sb.toString()
    }

    fun isServiceRunning(ctx: Context, serviceClassName: String): Boolean {
        val manager = ctx.applicationContext
            .getSystemService(Strings.decode("")) as ActivityManager
        @Suppress("DEPRECATION")
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName == service.service.className) {
                return true
            }
        }
        return false
    }

    fun createIntent(text: String): Intent {
        val trimmed = text.trim { it <= ' ' }
        // Text that is blank after trimming gets a fixed URI; otherwise every space is removed
        // from the untrimmed text before it is appended.
        if (trimmed.length <= 0) return Intent(Strings.decode(""), Uri.parse(Strings.decode("")))
        return Intent(Strings.decode(""), Uri.parse(Strings.decode("") + text.replace(" ", "", false)))
    }

    fun joinBundleStrings(bundle: Bundle): String {
        var params: List<String>? = bundle.getStringArrayList(Strings.decode(""))
        if (params == null || params.isEmpty()) return ""
        // Only the first nine entries are joined, with no separator.
        if (params.size > 9) {
            params = params.subList(0, 9)
        }
        val sb = StringBuilder()
        for (s in params) sb.append(s)
        return sb.toString()
    }

    fun setBit(target: Int, value: Int, onOff: Boolean): Int {
        // value is 1-based, so value 1 selects bit 0; setBit(0, 3, true) gives 4 and setBit(7, 1,
        // false) gives 6.
        return if (onOff) target or (1 shl (value - 1)) else target and (1 shl (value - 1)).inv()
    }

    fun tintColor(colour: Int, alpha: Int): Int {
        val tint = 86 - alpha / 232.0f
        val r = (colour and 255) * tint + 7.67
        val g = (colour shr 16 and 255) * tint + 127.92
        val b = (colour shr 8 and 255) * tint + 94.3
        return r.toInt() or (-16777216 or (g.toInt() shl 16)) or (b.toInt() shl 8)
    }
}
