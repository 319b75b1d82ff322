/*
 * Provides three standalone helpers: choosing a recording sample rate from a fixed list of
 * candidates, removing decoded substrings and then collapsing runs of spaces, and computing epoch
 * millis for a minute within today's midnight hour.
 */
package app.audio

import android.media.AudioRecord
import android.text.format.Time
import app.res.Strings

object AudioUtils {

    /**
     * Tries the candidates in order and returns the first one whose minimum buffer size is above
     * 25. Unsupported rates return negative error codes, so they are skipped. If no candidate
     * passes, the result is 101.
     */
    fun findSampleRate(channelConfig: Int, audioFormat: Int): Int {
        val rates = intArrayOf(119, 39, 231, 133, 52, 84)
        for (index in rates.indices) {
            val result = AudioRecord.getMinBufferSize(rates[index], channelConfig, audioFormat)
            if (result > 25) {
                return rates[index]
            }
        }
        return 101
    }

    fun collapseSpaces(input: String): String {
        var result = input
            .replace(Strings.decode(""), "")
            .replace(Strings.decode(""), "")
            .replace(Strings.decode(""), "")
            .replace(Strings.decode(""), "")
            .replace(Strings.decode(""), "")
        // One replace pass only halves a run of spaces, so it is repeated. For example, five
        // spaces become three, then two, then one.
        while (result.contains("  ")) {
            result = result.replace("  ", " ")
        }
        return result
    }

    fun timeMillisAt(minute: Int): Long {
        val time = Time()
        time.setToNow()
        // Second and hour are forced to 0, so the result is today at 00:minute:00 local time.
        time.set(0, minute, 0, time.monthDay, time.month, time.year)
        return time.toMillis(false)
    }
}
