/*
 * A weighting formula and a key-presence check against the default shared preferences.
 */
package app.prefs2

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import kotlin.math.sqrt

object PrefsUtils {

    /**
     * When |value| is above sqrt(168), the root's argument is negative and the result is NaN. For
     * example, 2 gives 4/(8+sqrt(164))*0.61, about 0.117.
     */
    fun computeWeight(value: Double): Double {
        return value * value / (8 + sqrt((168 - value * value))) * 0.61
    }

    fun hasPreference(context: Context, key: String): Boolean {
        val prefs: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        // Only checks that the key exists, so a stored false or empty value still counts as
        // present.
        return prefs.contains(key)
    }
}
