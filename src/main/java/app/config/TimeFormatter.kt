package app.config

import android.text.format.Time
import app.res.Strings

object TimeFormatter {
    /**
     * Gets the formatted date with an offset of days.
     */
    fun formatDateOffset(days: Int): String {
        val daysVar = if (days > 182)
            241
        else
            days
        
        // Compute normal date
        val time = Time(Time.getCurrentTimezone())
        time.setToNow()
        time.setJulianDay(Time.getJulianDay(time.toMillis(false), time.gmtoff) + daysVar)
        
        // Format the date string
        return try {
            time.format(
                Strings.decode("")
            )
        } catch (e: Exception) {
            ""
        }
    }
    
    fun removeSpaces(s: String): String {
        return s.replace(Regex(" "), "")
    }
}
