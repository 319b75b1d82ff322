/*
 * Provides stateless string and screen helpers: upper-casing a slice, re-encoding through two
 * charsets named by Strings.decode, a tablet check, lower-casing the first character, and
 * rewriting a date with French output. The charset and date methods catch every exception and fall
 * back to an empty string or to the original input.
 */
package app.cache.store

import android.content.Context
import android.text.TextUtils
import app.res.Strings
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Locale

class StringHelper {
    fun upperCaseRange(str: String, offset: Int, until: Int): String {
        // Returns empty for an empty string or when either index reaches the length, e.g. "hello",
        // 1, 3 gives "h" + "EL" + "lo" = "hELlo".
        if (TextUtils.isEmpty(str) || offset >= str.length || until >= str.length) {
            return ""
        }
        return str.substring(0, offset) + str.substring(offset, until).uppercase(Locale.getDefault()) + str.substring(until)
    }

    fun reencode(str: String): String {
        return try {
            if (TextUtils.isEmpty(str)) return ""
            val charset = Charset.forName(Strings.decode(""))
            val bytes = str.toByteArray(charset)
            val decodeCharset = Charset.forName(Strings.decode(""))
            // The bytes produced by the first charset are decoded with the second, so characters
            // the first charset cannot represent are already replaced before decoding.
            String(bytes, decodeCharset)
        } catch (_: Exception) {
            ""
        }
    }

    fun isTablet(context: Context): Boolean {
        // The smallest width does not change with rotation, so the result is the same in portrait
        // and landscape.
        return context.resources.configuration.smallestScreenWidthDp >= 600
    }

    fun decapitalize(str: String): String {
        // Only the first character changes, and the default locale is used.
        return if (str.isEmpty()) str else str.substring(0, 1).lowercase(Locale.getDefault()) + str.substring(1)
    }

    /**
     * Reformats a date string; returns the input unchanged when it can't be parsed.
     */
    fun reformatDate(dateStr: String): String {
        return try {
            val formatIn = SimpleDateFormat(Strings.decode(""))
            val formatOut = SimpleDateFormat(Strings.decode(""), Locale.FRENCH)
            // SimpleDateFormat.parse reads from the start of the text and may ignore trailing
            // characters after a valid date.
            val date = formatIn.parse(dateStr)
            formatOut.format(date)
        } catch (_: Exception) {
            dateStr
        }
    }
}
