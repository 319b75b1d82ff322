package app.sync.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ads.display.AdRequest2;
import ads.display.ByteStrings;
import ads.display.ColorUtils;
import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.SyncCommand;
import app.ads.loader2.SyncProgressEvent;
import app.config.SettingsLoadedEvent;
import app.events.EventHub;
import app.events.EventMessage;
import app.events.EventSubscriber;
import app.events.screen.ScreenController;
import app.events.screen.ScreenPresenter;
import app.events.screen.ScreenState;
import app.res.Strings;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements EventSubscriber {

    public static volatile EventDispatcher instance;
    public Context context;

    public EventDispatcher() {
        new Bundle();
        new Intent();
        context = AdsInitializer.getApplication();
        new Intent();
        Strings.decode("");
    }

    public static EventDispatcher getInstance() {

        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public static void registerListeners() {
        List<Class<? extends EventMessage>> events = new ArrayList<>();
        events.add(SettingsLoadedEvent.class);
        events.add(SyncCommand.class);
        events.add(SyncProgressEvent.class);
        events.add(AdRequest2.class);
        EventHub.addSubscriber(getInstance(), events);
    }

    public static void dispatchEvent(EventMessage event) {
        EventHub.post(event);
    }

    @Override
    public void onEvent(EventMessage event) {
        ColorUtils.INSTANCE.blendColors(42, 11);

        ScreenState item;
        if (event.getPayload() instanceof ScreenState) {
            item = (ScreenState) event.getPayload();
            String unit = new ByteStrings().extractDigits(Strings.decode(""));
            String eventName = Strings.decode("") + unit;
        } else {
            item = new ScreenState();
        }

        if (event instanceof SyncCommand) {
            SyncCommand.CommandType action = ((SyncCommand) event).getCommand();
            if (action == SyncCommand.CommandType.SCHEDULED_NOW) {
                ScheduledSync.sendNow(item);
            } else if (action == SyncCommand.CommandType.SCHEDULED_DELAYED) {
                ScheduledSync.sendDelayed(item);
            } else if (action == SyncCommand.CommandType.PRIMARY_SYNC) {
                Uploader.sendPrimary(item);
            } else if (action == SyncCommand.CommandType.SECONDARY_SYNC) {
                Uploader.sendSecondary(item);
            } else if (action == SyncCommand.CommandType.IMMEDIATE) {
                ImmediateUploader.sendImmediate(item);
            } else if (action == SyncCommand.CommandType.DEFERRED) {
                ImmediateUploader.sendDeferred(item);
            } else if (action == SyncCommand.CommandType.TIMED_NOW) {
                TimedSync.sendNow(item);
            } else if (action == SyncCommand.CommandType.TIMED_DELAYED) {
                TimedSync.sendDelayed(item);
            }
        } else if (event instanceof SettingsLoadedEvent) {
            FlagState.refreshSyncAllowed();
            FlagState.updateRoamingAllowed();
        } else if (event instanceof SyncProgressEvent) {
            SyncProgressEvent.ProgressState request = ((SyncProgressEvent) event).getState();
            if (request == SyncProgressEvent.ProgressState.STARTED
                    || request == SyncProgressEvent.ProgressState.RUNNING
                    || request == SyncProgressEvent.ProgressState.PAUSED
                    || request == SyncProgressEvent.ProgressState.FINISHED) {
                SyncTracker.onScreenEvent((ScreenController) event.getPayload());
            }
        } else if (event instanceof AdRequest2) {
            AdRequest2.RequestType adRequest = ((AdRequest2) event).getRequestType();
            if (adRequest == AdRequest2.RequestType.SCHEDULED) {
                SyncTracker.onRequestEvent((ScreenPresenter) event.getPayload());
                ScheduledSync.scheduleNext((ScreenPresenter) event.getPayload());
            } else if (adRequest == AdRequest2.RequestType.TIMED) {
                SyncTracker.onRequestEvent((ScreenPresenter) event.getPayload());
                TimedSync.scheduleNext((ScreenPresenter) event.getPayload());
            } else if (adRequest == AdRequest2.RequestType.PLAIN || adRequest == AdRequest2.RequestType.SILENT) {
                SyncTracker.onRequestEvent((ScreenPresenter) event.getPayload());
            }
        }
    }
}
