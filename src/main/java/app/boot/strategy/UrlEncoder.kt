package app.boot.strategy

import java.net.URLEncoder

class UrlEncoder {

    // Falls back to the unencoded value when encoding fails
    fun encode(value: String, encoding: String): String {
        return try {
            URLEncoder.encode(value, encoding)
        } catch (e: Exception) {
            value
        }
    }
}
