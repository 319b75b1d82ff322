package app.sync.control;

import app.ads.bootstrap.AdsInitializer;
import app.cache.store.DeviceState;

public class FlagState {

    public static boolean syncAllowed;
    public static boolean networkAllowed;

    public static boolean isEnabledInSettings() { return DeviceState.isNetworkConnected(AdsInitializer.getApplication()); }

    public static boolean isSyncAllowed() {
        return syncAllowed;
    }

    public static boolean isRoamingAllowed() {
        return networkAllowed;
    }

    public static void updateSyncAllowed() {
        syncAllowed = SettingsReader.isSyncEnabled() ||
                    !NetworkState.isSyncOn();
    }

    public static synchronized void refreshSyncAllowed() {
        updateSyncAllowed();
    }

    public static synchronized void updateRoamingAllowed() {
        networkAllowed = SettingsReader.isPaused() ||
                !NetworkState.isSyncOn();
    }
}
