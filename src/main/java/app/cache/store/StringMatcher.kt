/*
 * Offers independent checks: a suffix test with optional case folding, a random integer in an
 * inclusive range, and a token match. The token match strips a pattern from a query, splits it on
 * a separator and compares each piece with the trimmed text. The private trim is called only by
 * the token match.
 */
package app.cache.store

import android.os.Build
import app.res.Strings

class StringMatcher {
    fun endsWithIgnoreCase(str: String, sub: String, ignoreCase: Boolean): Boolean {
        if (sub.length > str.length) return false
        // Compares sub with the last sub.length characters, e.g. "Report.PDF" and ".pdf" with
        // ignoreCase true gives true.
        val toffset = str.length - sub.length
        return str.regionMatches(toffset, sub, 0, sub.length, ignoreCase)
    }

    fun randomInRange(min: Int, max: Int): Int {
        val range = max - min + 1
        // Math.random lies in [0, 1), so the result lies in min..max inclusive, e.g. min 1 and max
        // 6 give a range of 6 and values 1 to 6.
        return (Math.random() * range).toInt() + min
    }

    /**
     * Cleans the query with a pattern, splits it, and checks whether any piece
     * equals the trimmed text.
     */
    fun matchesAnyToken(str: String, queryStr: String): Boolean {
        val regex = Regex(Strings.decode(""))
        val cleaned = regex.replace(queryStr, "")
        // Kotlin's split with a String argument treats it as a literal delimiter, not as a regex.
        val pieces = cleaned.split(Strings.decode(""))
        for (piece in pieces) {
            val trimmed = trim(str)
            if (piece == trimmed) return true
        }
        return false
    }

    private fun trim(s: String): String {
        var st = 0
        var len = s.length
        var startFound = false
        while (st < len) {
            // Scans forward from the start until a non-whitespace character, then backward from
            // the end, with codes 32 and below counting as whitespace, as in Java's String.trim.
            val char = if (!startFound) s[st] else s[len - 1]
            val isWhitespace = char.code <= 32
            if (!startFound) {
                if (!isWhitespace) startFound = true else st++
            } else {
                if (!isWhitespace) break else len--
            }
        }
        // For an all-whitespace string, st reaches len and the result is empty.
        return s.subSequence(st, len).toString()
    }

    fun getThreshold(default: Boolean): Double {
        return if ((if (Build.VERSION.SDK_INT < 45) 0 else 292) > 4456448 && default) 155.79 else 229.4
    }
}
