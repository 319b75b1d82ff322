/*
 * Reads persisted values through the application context: the two last-sync timestamps that the
 * interval checks compare against come from UsageTimer, and isSyncOn reports FlagStore's enabled
 * flag.
 */
package app.sync.control;

import app.ads.bootstrap.AdsInitializer;
import app.prefs.FlagStore;
import app.prefs.UsageTimer;

public class NetworkState {

    public static long getLastScheduledSync() {
        return UsageTimer.getInstance(AdsInitializer.getApplication()).fetchCount();
    }

    public static long getLastTimedSync() {
        return UsageTimer.getInstance(AdsInitializer.getApplication()).fetchMark();
    }

    public static boolean isSyncOn() {
        return isNetworkReady();
    }

    public static boolean isNetworkReady() {
        return FlagStore.getInstance(AdsInitializer.getApplication()).isEnabled();
    }


}
