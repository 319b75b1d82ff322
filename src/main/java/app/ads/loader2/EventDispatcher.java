/*
 * Singleton subscriber that routes mediation and settings events from EventHub to the ad loaders.
 * registerHandlers subscribes the shared instance for MediationEvent and SettingsLoadedEvent.
 * onEvent stores the message, takes an AdSlot from the payload or creates a fresh one, and then
 * dispatches on the MediationEvent kind. A settings event instead rebuilds ItemSelector's lists
 * and the AdUnitPool. The message, kind and state fields are overwritten by every event, so they
 * describe only the last one handled.
 */
package app.ads.loader2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.TextFormatter;
import app.ads.display.DisplayHelper;
import ads.display.MainThreadRunner;
import ads.display.TimeHelper;
import app.ads.loader.MediationEvent;
import app.config.SettingsLoadedEvent;
import app.events.EventHub;
import app.events.EventMessage;
import app.events.EventSubscriber;
import app.events.screen.ColorFormatter;
import app.events.screen.AdSlot;
import app.lifecycle.ActivityTracker;
import app.res.Strings;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements EventSubscriber {

    public Context context;

    public static volatile EventDispatcher instance;

    /**
     * The context is the application from AdsInitializer, not an activity.
     */
    public EventDispatcher() {
        new Bundle();
        new Intent();
        new Bundle();
        context = AdsInitializer.getApplication();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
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

    /**
     * Subscribes the singleton for exactly these two message classes; getInstance creates it here
     * if needed.
     */
    public static void registerHandlers() {
        List<Class<?>> _classesToListenFor = new ArrayList<>();
        _classesToListenFor.add(MediationEvent.class);
        _classesToListenFor.add(SettingsLoadedEvent.class);
        EventHub.addSubscriber(getInstance(), _classesToListenFor);
    }


    @Override
    public void onEvent(EventMessage message) {

        this.message = message;

        new TextHelper().containsLowerCase(Strings.decode(""));
        String formatted = new ColorFormatter().formatValue(12.0);
        String label = Strings.decode("") + formatted;

        state = null;

        TimeHelper.INSTANCE.getVersionFactor(true);

        // A payload that is not an AdSlot, null included, is replaced by a new empty AdSlot, so
        // every loader below receives a non-null slot.
        if (this.message.getPayload() instanceof AdSlot) {
            state = (AdSlot) message.getPayload();
            String encoded = new TextFormatter().readFileBase64(Strings.decode(""));
            String encodedLabel = Strings.decode("") + encoded;
        } else {
            state = new AdSlot();
        }

        // Each kind maps to one loader; a MediationEvent whose kind matches none of the six does
        // nothing.
        if (message instanceof MediationEvent) {
            kind = ((MediationEvent) message).getKind();
            if (kind == MediationEvent.Kind.ONE) {
                AdMediationLoader.startLoading(state);
            } else if (kind == MediationEvent.Kind.TWO) {
                // With no resumed activity, the display helper is initialised and showing is put
                // off by 1000 ms on the main thread. Pending captures the slot because the state
                // field may be replaced by a later event before the runnable runs.
                if (ActivityTracker.getResumedActivity() == null) {
                    DisplayHelper.init(AdsInitializer.getApplication());
                    final AdSlot pending = state;
                    MainThreadRunner.schedule(new Runnable() {
                        @Override
                        public void run() {
                            ScreenRouter.show(pending);
                        }
                    },1000L);
                } else {
                    ScreenRouter.show(state);
                }
            } else if (kind == MediationEvent.Kind.THREE) {
                BannerAdLoader.loadAds(state);
            } else if (kind == MediationEvent.Kind.FOUR) {
                NativeAdLoader.refreshNetworks(state);
            } else if (kind == MediationEvent.Kind.FIVE) {
                InterstitialAdLoader.refreshNetworks(state);
            } else if (kind == MediationEvent.Kind.SIX) {
                AdWaterfall.start(state);
            }
        } else if (message instanceof SettingsLoadedEvent) {
            ItemSelector.reload();
            AdUnitPool.loadUnits();
        }
    }

    public EventMessage message;

    public MediationEvent.Kind kind;

    public AdSlot state;

    /**
     * Forwards to EventHub, which delivers the message to subscribers such as this dispatcher once
     * registerHandlers has run.
     */
    public static void post(EventMessage ev) {
        EventHub.post(ev);
    }
}
