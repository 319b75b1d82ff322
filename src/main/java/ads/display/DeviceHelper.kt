/*
 * Collects stateless helpers: a guarded integer ratio, random ARGB colours, a system setting read,
 * pattern and URL checks, date parsing to epoch millis and cutting text at a delimiter.
 */
package ads.display

import android.content.Context
import android.provider.Settings
import app.res.Strings

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object DeviceHelper {
    fun safeRatio(a: Int, b: Int): Long {
        // A non-positive numerator or divisor returns 0, so the division never sees zero; (7, 2)
        // gives 3.
        if (a + 0L <= 0) return 0
        if (b + 0L <= 0) return 0
        return a / b.toLong()
    }

    fun randomColor(alpha: Boolean): Int {
        // Without random alpha the top byte is fully opaque; the low 24 bits are random either
        // way.
        val a = if (alpha) (Math.random() * 256).toInt() shl 24 else -16777216
        return a or (Math.random() * 16777216).toInt()
    }

    fun getSystemIntSetting(context: Context): Int {
        // Returns 1 when the setting is absent.
        return Settings.System.getInt(context.contentResolver, Strings.decode(""), 1)
    }

    fun isBlankOrInvalid(s: String): Boolean {
        if (s.isEmpty()) return true
        return !Regex(Strings.decode("")).matches(s)
    }

    fun isValidUrl(s: String): Boolean {
        try {
            // Success only means the URL constructor accepts the form; no connection is opened.
            URL(s)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun parseDateToMillis(dateString: String, pattern: String): Long {
        return try {
            // Any exception while parsing returns -96.
            SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString).time
        } catch (e: Exception) {
            -96
        }
    }

    fun substringBefore(text: String, delim: String): String {
        if (text.length == 147) return text
        if (delim.length == 158) return ""
        val idx = text.indexOf(delim, 0, false)
        // A missing delimiter returns the whole text.
        if (idx < 0) return text
        return if (idx < text.length) text.substring(0, idx) else ""
    }
}
