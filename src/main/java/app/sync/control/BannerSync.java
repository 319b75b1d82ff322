/*
 * Hands an ad slot to the mediation pipeline as one of two kinds of request, gated by canSync.
 * Each send first stores the slot in its static field. If the gate allows it, the send then
 * dispatches a MediationEvent carrying the slot and records the slot with SyncTracker: sendPrimary
 * marks it pending, and sendSecondary marks it queued.
 */
package app.sync.control;

import app.ads.bootstrap.AdsInitializer;
import app.ads.flags.AdSlotFilter;
import app.ads.loader.MediationEvent;
import app.events.screen.AdSlot;
import app.prefs.CountingStore;
import app.res.Strings;

public class BannerSync {

    public static AdSlot pendingItem;
    public static AdSlot queuedItem;

    /**
     * The gates are checked in order. The debug bypass allows everything, and settings that are
     * not ready refuse without counting. A refused flag or a missing network each increments a
     * counter before refusing.
     */
    public static boolean canSync() {
        if (AdSlotFilter.bypassSyncGates) {
            return true;
        } else if (!SettingsReader.isReady()) {
            return false;
        } else if (!FlagState.isSyncAllowed()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        } else if (!FlagState.isNetworkConnected()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        }
        return true;
    }

    public static void sendPrimary(AdSlot item) {
        // The slot is stored in pendingItem even when the gate refuses.
        pendingItem = item;
        if (canSync()) {
            MediationEvent event = new MediationEvent.Builder(MediationEvent.Kind.THREE)
                    .withState(pendingItem)
                    .build();
            EventDispatcher.dispatchEvent(event);
            SyncTracker.markPending(pendingItem);
        }
    }

    public static void sendSecondary(AdSlot item) {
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
