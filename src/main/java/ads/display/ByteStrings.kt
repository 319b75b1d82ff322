/*
 * Turns a delimited string into UTF-8 bytes, one byte per part, and filters a string down to its
 * digits.
 */
package ads.display

import android.text.TextUtils
import app.res.Strings

internal class ByteStrings {
    fun decodeBytes(encoded: String): String {
        if (TextUtils.isEmpty(encoded)) return ""
        val parts = encoded.split(Strings.decode(""), ignoreCase = false, limit = 0)
        val bytes = ByteArray(parts.size)
        for (i in parts.indices) {
            // Each part gives its first character minus three, so "D" (68) becomes 65; an empty
            // part has no first character and throws.
            bytes[i] = (parts[i][0] - 3).toByte()
        }
        return String(bytes, Charsets.UTF_8)
    }

    fun extractDigits(s: String): String {
        val sb = StringBuilder()
        for (i in s.indices) {
            val c = s[i]
            if (Character.isDigit(c)) sb.append(c)
        }
        return sb.toString()
    }
}
