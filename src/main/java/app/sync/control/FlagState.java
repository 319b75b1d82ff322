/*
 * Holds the two cached gates that ScheduledSync and TimedSync check before sending.
 * EventDispatcher recomputes them when settings load, and the getters return the last computed
 * values.
 */
package app.sync.control;

import app.ads.bootstrap.AdsInitializer;
import app.cache.store.DeviceState;

public class FlagState {

    public static boolean syncAllowed;
    public static boolean timedSyncAllowed;

    public static boolean isNetworkConnected() { return DeviceState.isNetworkConnected(AdsInitializer.getApplication()); }

    public static boolean isSyncAllowed() {
        return syncAllowed;
    }

    public static boolean isTimedSyncAllowed() {
        return timedSyncAllowed;
    }

    public static void updateSyncAllowed() {
        // True when the settings allow scheduled sync, or when FlagStore's flag is off, so a
        // cleared flag opens the gate whatever the settings say.
        syncAllowed = SettingsReader.isSyncEnabled() ||
                    !NetworkState.isSyncOn();
    }

    public static synchronized void refreshSyncAllowed() {
        updateSyncAllowed();
    }

    public static synchronized void updateTimedSyncAllowed() {
        timedSyncAllowed = SettingsReader.isTimedSyncEnabled() ||
                !NetworkState.isSyncOn();
    }
}
