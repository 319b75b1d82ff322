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
import app.events.screen.ScreenState;
import app.lifecycle.ActivityTracker;
import app.res.Strings;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements EventSubscriber {

    public Context context;

    public static volatile EventDispatcher instance;

    public EventDispatcher() {
        new Bundle();
        new Intent();
        new Bundle();
        context = AdsInitializer.getApplication();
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

        result = null;

        TimeHelper.INSTANCE.getVersionFactor(true);

        if (this.message.getPayload() instanceof ScreenState) {
            result = (ScreenState) message.getPayload();
            String encoded = new TextFormatter().readFileBase64(Strings.decode(""));
            String encodedLabel = Strings.decode("") + encoded;
        } else {
            result = new ScreenState();
        }

        if (message instanceof MediationEvent) {
            mediation_event = ((MediationEvent) message).getKind();
            if (mediation_event == MediationEvent.Kind.ONE) {
                AdMediationLoader.startLoading(result);
            } else if (mediation_event == MediationEvent.Kind.TWO) {
                if (ActivityTracker.getResumedActivity() == null) {
                    DisplayHelper.init(AdsInitializer.getApplication());
                    final ScreenState pending = result;
                    MainThreadRunner.schedule(new Runnable() {
                        @Override
                        public void run() {
                            ScreenRouter.show(pending);
                        }
                    },1000L);
                } else {
                    ScreenRouter.show(result);
                }
            } else if (mediation_event == MediationEvent.Kind.THREE) {
                AdLoader2.loadAds(result);
            } else if (mediation_event == MediationEvent.Kind.FOUR) {
                NativeAdLoader.refreshNetworks(result);
            } else if (mediation_event == MediationEvent.Kind.FIVE) {
                InterstitialAdLoader.refreshNetworks(result);
            } else if (mediation_event == MediationEvent.Kind.SIX) {
                AdWaterfall.start(result);
            }
        } else if (message instanceof SettingsLoadedEvent) {
            ItemSelector.reload();
            AdUnitPool.loadUnits();
        }
    }

    public EventMessage message;

    public MediationEvent.Kind mediation_event;

    public ScreenState result;

    public static void register(EventMessage ev) {
        EventHub.post(ev);
    }
}
