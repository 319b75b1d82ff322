/*
 * Routes event-hub messages to the sync classes of this package. registerListeners subscribes the
 * single shared dispatcher for four event types, and onEvent turns each event into a call. Sync
 * commands pick ScheduledSync, BannerSync, NativeSync or TimedSync by command type. Settings
 * events recompute the gates in FlagState. Load and show results go to SyncTracker, and show
 * results also feed the next scheduled or timed interval. Outgoing events leave through
 * dispatchEvent, which posts to the same hub.
 */
package app.sync.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ads.display.AdShowResultEvent;
import ads.display.ByteStrings;
import ads.display.ColorUtils;
import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.SyncCommand;
import app.ads.loader2.AdLoadResultEvent;
import app.config.SettingsLoadedEvent;
import app.events.EventHub;
import app.events.EventMessage;
import app.events.EventSubscriber;
import app.events.screen.AdLoadResult;
import app.events.screen.AdShowResult;
import app.events.screen.AdSlot;
import app.res.Strings;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements EventSubscriber {

    /**
     * Shared dispatcher, volatile so that the double-checked creation in getInstance hands other
     * threads a fully built object.
     */
    public static volatile EventDispatcher instance;
    public Context context;

    public EventDispatcher() {
        new Bundle();
        new Intent();
        // The context is captured once, when getInstance first builds the dispatcher.
        context = AdsInitializer.getApplication();
        new Intent();
        Strings.decode("");
    }

    public static EventDispatcher getInstance() {

        // The second null check inside the class lock stops two threads that both saw null from
        // each building a dispatcher.
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Only these four event classes reach onEvent, so a new event type needs both an entry here
     * and a branch there.
     */
    public static void registerListeners() {
        List<Class<? extends EventMessage>> events = new ArrayList<>();
        events.add(SettingsLoadedEvent.class);
        events.add(SyncCommand.class);
        events.add(AdLoadResultEvent.class);
        events.add(AdShowResultEvent.class);
        EventHub.addSubscriber(getInstance(), events);
    }

    /**
     * The sync classes use this to publish their mediation events on the same hub this dispatcher
     * listens to.
     */
    public static void dispatchEvent(EventMessage event) {
        EventHub.post(event);
    }

    @Override
    public void onEvent(EventMessage event) {
        ColorUtils.INSTANCE.blendColors(42, 11);

        AdSlot item;
        // A payload that is not an AdSlot, including a null payload because instanceof is false
        // for null, is replaced by an empty AdSlot, so every sync sender gets a non-null item.
        if (event.getPayload() instanceof AdSlot) {
            item = (AdSlot) event.getPayload();
            String unit = new ByteStrings().extractDigits(Strings.decode(""));
            String eventName = Strings.decode("") + unit;
        } else {
            item = new AdSlot();
        }

        if (event instanceof SyncCommand) {
            SyncCommand.CommandType action = ((SyncCommand) event).getCommand();
            // Command types not matched by this chain fall through and are ignored.
            if (action == SyncCommand.CommandType.SCHEDULED_NOW) {
                ScheduledSync.sendNow(item);
            } else if (action == SyncCommand.CommandType.SCHEDULED_DELAYED) {
                ScheduledSync.sendDelayed(item);
            } else if (action == SyncCommand.CommandType.PRIMARY_SYNC) {
                BannerSync.sendPrimary(item);
            } else if (action == SyncCommand.CommandType.SECONDARY_SYNC) {
                BannerSync.sendSecondary(item);
            } else if (action == SyncCommand.CommandType.IMMEDIATE) {
                NativeSync.sendImmediate(item);
            } else if (action == SyncCommand.CommandType.DEFERRED) {
                NativeSync.sendDeferred(item);
            } else if (action == SyncCommand.CommandType.TIMED_NOW) {
                TimedSync.sendNow(item);
            } else if (action == SyncCommand.CommandType.TIMED_DELAYED) {
                TimedSync.sendDelayed(item);
            }
        } else if (event instanceof SettingsLoadedEvent) {
            // Recomputes both gates from current settings on every settings load, so ScheduledSync
            // and TimedSync see the new values on their next check.
            FlagState.refreshSyncAllowed();
            FlagState.updateTimedSyncAllowed();
        } else if (event instanceof AdLoadResultEvent) {
            AdLoadResultEvent.ProgressState progress = ((AdLoadResultEvent) event).getState();
            // Events in any of these four states are forwarded to SyncTracker, and events in any
            // other state are dropped.
            if (progress == AdLoadResultEvent.ProgressState.STARTED
                    || progress == AdLoadResultEvent.ProgressState.RUNNING
                    || progress == AdLoadResultEvent.ProgressState.PAUSED
                    || progress == AdLoadResultEvent.ProgressState.FINISHED) {
                SyncTracker.onLoadResult((AdLoadResult) event.getPayload());
            }
        } else if (event instanceof AdShowResultEvent) {
            AdShowResultEvent.RequestType requestType = ((AdShowResultEvent) event).getRequestType();
            // Each handled request type reports to SyncTracker. Scheduled and timed results also
            // go to their scheduleNext. The payload is cast without a check, so it must be an
            // AdShowResult or a ClassCastException is thrown.
            if (requestType == AdShowResultEvent.RequestType.SCHEDULED) {
                SyncTracker.onShowResult((AdShowResult) event.getPayload());
                ScheduledSync.scheduleNext((AdShowResult) event.getPayload());
            } else if (requestType == AdShowResultEvent.RequestType.TIMED) {
                SyncTracker.onShowResult((AdShowResult) event.getPayload());
                TimedSync.scheduleNext((AdShowResult) event.getPayload());
            } else if (requestType == AdShowResultEvent.RequestType.PLAIN || requestType == AdShowResultEvent.RequestType.SILENT) {
                SyncTracker.onShowResult((AdShowResult) event.getPayload());
            }
        }
    }
}
