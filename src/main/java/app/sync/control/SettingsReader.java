/*
 * Thin lookups into AppSettings for the application, used by FlagState and the two sync classes.
 * Several are aliases: getIntervalSeconds returns the timed interval through getMaxAge,
 * isSyncEnabled returns the scheduled-sync permission, and isWindowOpen and isReady read the same
 * feature switch.
 */
package app.sync.control;

import app.ads.bootstrap.AdsInitializer;
import app.config.AppSettings;

public class SettingsReader {

    /**
     * In seconds; ScheduledSync multiplies it by 1000 before comparing it with millisecond times.
     */
    public static long getScheduledInterval() {
        return AppSettings.getInstance(AdsInitializer.getApplication()).getScheduledInterval();
    }

    public static long getIntervalSeconds() {
        return getMaxAge();
    }

    public static boolean isSyncEnabled() {
        return isEnabled();
    }

    public static boolean isTimedSyncEnabled() {
        return AppSettings.getInstance(AdsInitializer.getApplication()).isTimedSyncAllowed();
    }

    public static boolean isWindowOpen() {
        return AppSettings.getInstance(AdsInitializer.getApplication()).isSyncFeatureEnabled();
    }

    public static boolean isReady() { return AppSettings.getInstance(AdsInitializer.getApplication()).isSyncFeatureEnabled(); }

    public static boolean isEnabled() { return AppSettings.getInstance(AdsInitializer.getApplication()).isScheduledSyncAllowed(); }

    public static long getMaxAge() {
        return AppSettings.getInstance(AdsInitializer.getApplication()).getTimedInterval();
    }
}
