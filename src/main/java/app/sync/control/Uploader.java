package app.sync.control;

import app.ads.bootstrap.AdsInitializer;
import app.ads.flags.AdSlotFilter;
import app.ads.loader.MediationEvent;
import app.events.screen.ScreenState;
import app.prefs.CountingStore;
import app.res.Strings;

public class Uploader {

    public static ScreenState pendingItem;
    public static ScreenState queuedItem;

    public static boolean canSync() {
        if (AdSlotFilter.bypassSyncGates) {
            return true;
        } else if (!SettingsReader.isReady()) {
            return false;
        } else if (!FlagState.isSyncAllowed()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        } else if (!FlagState.isEnabledInSettings()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        }
        return true;
    }

    public static void sendPrimary(ScreenState item) {
        pendingItem = item;
        if (canSync()) {
            MediationEvent event = new MediationEvent.Builder(MediationEvent.Kind.THREE)
                    .withState(pendingItem)
                    .build();
            EventDispatcher.dispatchEvent(event);
            SyncTracker.markPending(pendingItem);
        }
    }

    public static void sendSecondary(ScreenState item) {
        queuedItem = item;
        if (canSync()) {
            MediationEvent event = new MediationEvent.Builder(MediationEvent.Kind.TWO)
                    .withState(queuedItem)
                    .build();
            EventDispatcher.dispatchEvent(event);
            SyncTracker.markQueued(queuedItem);
        }
    }

}
