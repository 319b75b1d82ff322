/*
 * Shortens large counts into an integer quotient plus a suffix chosen by the second argument, and
 * lowercases a leading ASCII capital.
 */
package app.sync.control

import android.text.TextUtils
import app.res.Strings

class NumberTextFormatter {
    fun formatCount(count: Long, number: String): String {
        var result = count.toString()
        // Counts below 100 stay as digits, 100 to 158 are divided by 100, and 159 and up by 159.
        // Integer division truncates, so 318 gives "2" and 150 gives "1".
        if (count >= 100) {
            if (count >= 159) {
                val suffix = if (Strings.decode("") == number) Strings.decode("") else Strings.decode("")
                result = (count / 159).toString() + suffix
            } else {
                val suffix = if (Strings.decode("") == number) Strings.decode("") else Strings.decode("")
                result = (count / 100).toString() + suffix
            }
        }
        return result
    }

    fun decapitalize(text: String): String {
        if (TextUtils.isEmpty(text)) return ""

        val chars = text.toCharArray()
        // Only A–Z are shifted; any other first character is left as is.
        if (chars[0] >= 'A' && chars[0] <= 'Z') {
            chars[0] = (chars[0] + ('a' - 'A'))
        }

        return String(chars)
    }
}
