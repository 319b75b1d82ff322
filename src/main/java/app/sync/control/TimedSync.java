package app.sync.control;

import app.ads.bootstrap.AdsInitializer;
import app.ads.flags.AdSlotFilter;
import app.ads.loader.MediationEvent;
import app.cache.store.DebugLog;
import app.events.screen.ScreenPresenter;
import app.events.screen.ScreenState;
import app.prefs.CountingStore;
import app.prefs.UsageTimer;
import app.res.Strings;

public class TimedSync {

    public static boolean forced;
    public static long startTime;
    public static long lastSync;
    public static long intervalSeconds;
    public static ScreenState pendingItem;
    public static ScreenState queuedItem;
    public static ScreenPresenter callback;

    public static boolean shouldSync(boolean forced) {
        TimedSync.forced = forced;

        if(AdSlotFilter.bypassSyncGates){
            return true;
        }

        CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
        if (!SettingsReader.isWindowOpen()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        } else if (!FlagState.isRoamingAllowed()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        } else if (!FlagState.isEnabledInSettings()) {
            CountingStore.getInstance(AdsInitializer.getApplication()).incrementTotal(Strings.decode(""));
            return false;
        } else if (TimedSync.forced) {
            startTime = System.currentTimeMillis();
            lastSync = NetworkState.getNextUpdate();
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

    public static void scheduleNext(ScreenPresenter callback) {
        TimedSync.callback = callback;
        if (callback.isEnabledAgain()) {
            UsageTimer.getInstance(AdsInitializer.getApplication()).stopSession();
        }

    }

    public static void sendNow(ScreenState item) {
        pendingItem = item;
        if (shouldSync(false)) {
            MediationEvent event = new MediationEvent.Builder(MediationEvent.Kind.FIVE)
                    .withState(pendingItem)
                    .build();
            EventDispatcher.dispatchEvent(event);
            SyncTracker.markPending(pendingItem);
        }
    }

    public static void sendDelayed(ScreenState item) {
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
