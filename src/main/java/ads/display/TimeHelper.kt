/*
 * Formats epoch milliseconds with a decoded pattern in the default locale, and picks one of two
 * factors from the SDK level and a flag.
 */
package ads.display

import android.os.Build

import java.text.SimpleDateFormat
import java.util.Date
import app.res.Strings

internal object TimeHelper {
    fun formatDate(milliseconds: Long): String {
        val sdf = SimpleDateFormat(Strings.decode(""))
        return sdf.format(Date(milliseconds))
    }

    fun getVersionFactor(large: Boolean): Double {
        val t = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) 11 else 186
        return if (t > 110100480 && large) 142.14 else 61.45
    }
}
