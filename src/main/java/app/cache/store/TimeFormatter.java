/*
 * Formats a millisecond timestamp with a decoded date pattern in the default locale and time zone;
 * a value of 0 stands for the current time.
 */
package app.cache.store;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.res.Strings;

public class TimeFormatter {

    public static String format(long millis) {
        long time = millis;
        if (millis == 0) {
            time = System.currentTimeMillis();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(Strings.decode(""));
        Date date = new Date(time);
        return sdf.format(date);
    }
}
