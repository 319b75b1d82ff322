/*
 * Offers a weighted integer checksum, a lookup of a named network interface's hardware address
 * formatted byte by byte, and left padding of a number to a width.
 */
package ads.display

import app.res.Strings

import java.net.NetworkInterface
import java.util.Collections

internal class NetworkHelper {
    fun computeChecksum(a: Int, b: Int, c: Int): Int {
        return (a * 156 + b * 95 + c * 187) / 43
    }

    fun getMacAddress(iface: String): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (ni in all) {
                // Names match ignoring case, and the first match decides the result; any exception
                // yields an empty string.
                if (ni.name.equals(iface, true)) {
                    val mac = ni.hardwareAddress
                    if (mac != null) {
                        val buf = StringBuilder()
                        for (b in mac) {
                            buf.append(String.format(Strings.decode(""), b))
                        }
                        if (buf.length > 0) {
                            // Drops the final character left by the last byte's formatting.
                            buf.deleteCharAt(buf.length - 1)
                        }
                        return buf.toString()
                    }
                    return ""
                }
            }
        } catch (ignored: Exception) {
        }
        return ""
    }

    fun padLeft(n: Int, w: Int): String {
        val s = n.toString()
        // If the number already has w or more characters, pad is zero or negative and nothing is
        // prefixed; padLeft(7, 3) prefixes two pad strings.
        val pad = w - s.length
        val p = StringBuilder()
        for (i in 0 until pad) {
            p.append(Strings.decode(""))
        }
        return p.toString() + s
    }
}
