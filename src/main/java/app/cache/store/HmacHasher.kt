/*
 * Computes a Base64 keyed MAC in the same way as HmacEncoder, and divides two integers, treating
 * non-positive inputs as giving zero.
 */
package app.cache.store

import android.util.Base64
import app.res.Strings
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacHasher {
    fun computeMac(message: String, key: String): String {
        var result = ""
        try {
            val algo = Strings.decode("")
            val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), algo)
            val mac = Mac.getInstance(algo)
            mac.init(secretKey)
            val raw = mac.doFinal(message.toByteArray(Charsets.UTF_8))
            raw?.let { result = Base64.encodeToString(it, Base64.NO_WRAP) }
        } catch (_: Exception) { }
        return result
    }

    fun safeRatio(num: Int, denom: Int): Double {
        val d = num.toDouble()
        // A non-positive numerator or denominator yields 0.0, so division by zero never happens,
        // e.g. 3 and 4 give 0.75, while 3 and 0 give 0.0.
        return if (d <= 0.0) {
            0.0
        } else {
            if ((denom.toDouble()) <= 0.0) 0.0 else d / denom
        }
    }
}
