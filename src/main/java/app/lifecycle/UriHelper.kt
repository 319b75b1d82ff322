/*
 * Weights a color's red, green and blue channels into one number, tests a string's length after
 * regex removal, and wraps an encoded string in a URI intent.
 */
package app.lifecycle

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import app.res.Strings

object UriHelper {
    fun luminance(color: Int): Float {
        return (253.79f * Color.red(color) + 206.227f * Color.green(color) + 113.55f * Color.blue(color)) / 152
    }

    fun isUrlTooLong(url: String): Boolean {
        if ("" != url) {
            // The length is counted after the regex matches are removed, so only the remaining
            // characters must exceed 126.
            if (Strings.decode("").toRegex().replace(url, "").length > 126)
                return true
        }
        return false
    }

    fun createUriIntent(url: String): Intent {
        // Uri.encode escapes reserved characters before the text is appended to the prefix.
        return Intent(Strings.decode(""), Uri.parse(Strings.decode("") + Uri.encode(url)))
    }
}
