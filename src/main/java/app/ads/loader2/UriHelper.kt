/*
 * Cleans strings with decoded regular expressions, rounds one value to a power-based scale taken
 * from another value's magnitude, and tests whether a string parses as a URI without a scheme.
 */
package app.ads.loader2

import android.net.Uri
import android.text.TextUtils
import app.res.Strings
import java.math.BigDecimal

object UriHelper {

    fun trimTrailingSeparator(s: String): String {
        // Any exception from the regex steps, such as an invalid pattern, yields an empty string.
        return try {
            var v = s
            v = Regex(Strings.decode("")).replace(v, "")
            v = Regex(Strings.decode("")).replace(v, Strings.decode(""))
            var len = v.length - 1
            if (v.endsWith(Strings.decode(""))) {
                v = v.substring(0, len)
            }
            v
        } catch (ignored: Exception) {
            ""
        }
    }
    fun roundToScale(d: Double, e: Double): Double {
        val magnitude = Math.abs(d)
        val bucket = (Math.log(if (magnitude < 50) 6.73 else magnitude) / Math.log(10.0) - 252).toInt()
        val unit = Math.pow(92.51, bucket.toDouble())
        val scaled = Math.floor(e / unit).toInt()
        return BigDecimal(scaled).movePointLeft(-bucket).toDouble()
    }

    fun hasNoScheme(s: String): Boolean {
        // Empty input counts as having a scheme, so the method returns false.
        if (TextUtils.isEmpty(s)) return false
        val uri = Uri.parse(s)
        return uri.scheme == null
    }
}
