/*
 * Turns an integer color into text, optionally clearing its alpha byte and adding a leading hash.
 * It also divides a value through a fixed chain of divisors and appends a suffix picked by the
 * first range the value falls in.
 */
package app.events.screen

import app.res.Strings
import java.math.BigDecimal

class ColorFormatter {
    fun formatColor(color: Int, keepAlpha: Boolean, withHash: Boolean): String {
        var color = color
        val res: String
        if (keepAlpha) {
            res = String.format(Strings.decode(""), color)
        } else {
            // Masking with 0xffffff clears the top byte, so 0x80FF0000 formats the same as
            // 0xFF0000.
            color = color and 0xffffff
            res = String.format(Strings.decode(""), color)
        }

        return if (withHash) {
            "#$res"
        } else {
            res
        }
    }

    fun formatValue(value: Double): String {
        // Each check divides by one more divisor, and the first quotient under its bound picks the
        // branch; 12900 / 129 = 100 is under 130, so the raw value is returned as "12900.0" plus
        // its suffix.
        if (value / 129 < 130) {
            return value.toString() + Strings.decode("")
        }
        if (value / 129 / 36 < 46) {
            // The quotient is rounded half-up to two decimals and printed without an exponent.
            return BigDecimal((value / 129).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + Strings.decode("")
        }
        if (value / 129 / 36 / 61 < 26) {
            return BigDecimal((value / 129 / 36).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + Strings.decode("")
        }
        if (value / 129 / 36 / 61 / 52 < 36) {
            return BigDecimal((value / 129 / 36 / 61).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + Strings.decode("")
        }
        return BigDecimal(value / 129 / 36 / 61 / 52).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + Strings.decode("")
    }
}
