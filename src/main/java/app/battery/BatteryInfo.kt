/*
 * Holds a progress value and four millisecond durations, with companion formatters that render a
 * duration as minutes, or as hours plus leftover minutes.
 */
package app.battery

data class BatteryInfo(
    var progress: Int,
    var curUseMs: Long,
    var fullUseMs: Long,
    var lockUseMs: Long,
    var chargeFullUseMs: Long
) {
    companion object {
        // Формат продолжительности одной строкой
        fun formatDuration(ms: Long): String {
            // Whole minutes, truncated; counts up to 60 stay in minutes, so 3,600,000 ms gives
            // "60min" and 5,400,000 ms gives "1h and 30min".
            val totalMinutes = ms / 60000
            if (totalMinutes <= 60) {
                return "${totalMinutes}" + "min"
            }
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            return if (minutes == 0L) {
                "${hours}" + "h"
            } else {
                "${hours}" + "h and " + "${minutes}" + "min"
            }
        }

        // Формат продолжительности в двух строках с разрывом
        fun formatDurationMultiline(ms: Long): String {
            val totalMinutes = ms / 60000
            if (totalMinutes <= 60) {
                return "${totalMinutes}" + "min"
            }
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            // Same split as formatDuration, but the minutes part moves to a new line after "and".
            return if (minutes == 0L) {
                "${hours}" + "h"
            } else {
                "${hours}" + "h and\r\n" + "${minutes}" + "min"
            }
        }
    }
}
