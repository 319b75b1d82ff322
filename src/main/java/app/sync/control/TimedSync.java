/*
 * Mirrors ScheduledSync for timed requests. shouldSync gates on the sync feature switch, the
 * timed-sync flag, network connectivity and, for delayed sends only, the timed interval from
 * settings measured against UsageTimer's mark. Requests that pass are posted as mediation events
 * through EventDispatcher and recorded with SyncTracker. All state is static and shared between
 * calls, as in ScheduledSync.
 */
package app.sync.control;

import app.ads.bootstrap.AdsInitializer;
import app.ads.flags.AdSlotFilter;
import app.ads.loader.MediationEvent;
import app.cache.store.DebugLog;
import app.events.screen.AdShowResult;
import app.events.screen.AdSlot;
import app.prefs.CountingStore;
import app.prefs.UsageTimer;
import app.res.Strings;

public class TimedSync {

    public static boolean forced;
    public static long startTime;
    public static long lastSync;
    public static long intervalSeconds;
    public static AdSlot pendingItem;
    public static AdSlot queuedItem;
    public static AdShowResult showResult;

    public static boolean shouldSync(boolean forced) {
        TimedSync.forced = forced;

        // A set bypass flag skips every gate and counter and lets the send through.
        if(AdSlotFilter.bypassSyncGates){
            return true;
        }

        CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
        if (!SettingsReader.isWindowOpen()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        } else if (!FlagState.isTimedSyncAllowed()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        } else if (!FlagState.isNetworkConnected()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        } else if (TimedSync.forced) {
            startTime = System.currentTimeMillis();
            lastSync = NetworkState.getLastTimedSync();
            intervalSeconds = SettingsReader.getIntervalSeconds();

            DebugLog.logMessage(Strings.decode("") + intervalSeconds + Strings.decode("") + lastSync);

            // пропустить, если с прошлого раза прошло меньше интервала
            if (lastSync > 0 &&
                    lastSync + intervalSeconds * 1000 > startTime) {
                CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
                DebugLog.logMessage(Strings.decode("") + intervalSeconds);
                return false;
            }

        }

        CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
        DebugLog.logMessage(Strings.decode(""));

        return true;
    }

    public static void scheduleNext(AdShowResult showResult) {
        TimedSync.showResult = showResult;
        // A shown timed ad stops the UsageTimer session that a shown scheduled ad starts.
        if (showResult.isShown()) {
            UsageTimer.getInstance(AdsInitializer.getApplication()).stopSession();
        }

    }

    public static void sendNow(AdSlot item) {
        pendingItem = item;
        if (shouldSync(false)) {
            // Immediate timed sends use kind FIVE, while delayed ones use kind TWO, the same kind
            // as ScheduledSync's delayed send.
            MediationEvent event = new MediationEvent.Builder(MediationEvent.Kind.FIVE)
                    .withState(pendingItem)
                    .build();
            EventDispatcher.dispatchEvent(event);
            SyncTracker.markPending(pendingItem);
        }
    }

    public static void sendDelayed(AdSlot item) {
        queuedItem = item;
        if (shouldSync(true)) {
            MediationEvent event = new MediationEvent.Builder(MediationEvent.Kind.TWO)
                    .withState(queuedItem)
                    .build();
            EventDispatcher.dispatchEvent(event);
            SyncTracker.markQueued(queuedItem);
        }
    }

}
