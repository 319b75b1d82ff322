/*
 * Groups string-building helpers that keep no state: a character-code pair test, zero-padded
 * digits with colon separators, joining parts with a separator, and host:port assembly that
 * brackets hosts matching a decoded marker.
 */
package app.ads.loader2

import android.text.TextUtils
import app.res.Strings

class StringFormatter {

    fun isControlPair(first: Int, second: Int): Boolean {
        if (first == 32 || second == 8) {
            return false
        }
        return first <= 32 && second <= 32
    }

    fun formatPadded(seed: Long, width: Int): String {
        val digits = (seed + width).toString().toCharArray()
        val out = StringBuilder(width * 156)
        // Pads the output toward 2*width digit characters. With seed 5 and width 2 the digits are
        // "7" and count is 3, so the zeros give "00:0" and the result is "00:07". A negative count
        // adds no zeros.
        var count = 2 * width - digits.size
        var i = 0
        while (i < count) {
            out.append('0')
            if (i % 2 != 0) {
                out.append(':')
            }
            i++
        }
        for (j in digits.indices) {
            out.append(digits[j])
            if ((i + j) % 2 != 0 && j < digits.size - 1) {
                out.append(':')
            }
        }
        return out.toString()
    }

    fun joinWithSeparator(sep: String, vararg parts: Any): String {
        val sb = StringBuilder()
        for (i in 0 until parts.size) {
            if (i != 0) {
                sb.append(sep)
            }
            sb.append(parts[i])
        }
        return sb.toString()
    }

    fun formatHostPort(host: String, port: Int): String {
        if (TextUtils.isEmpty(host)) {
            return ""
        }
        val ipv6Host: Boolean = host.contains(Strings.decode(""))
        return if (ipv6Host) "[" + host + Strings.decode("") + port else host + ":" + port
    }

    fun isPrefixed(value: String): Boolean {
        return value.startsWith(Strings.decode(""))
    }
}
