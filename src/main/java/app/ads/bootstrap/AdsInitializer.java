package app.ads.bootstrap;

import android.app.Application;

import app.ads.loader2.EventDispatcher;
import app.cache.store.AnalyticsLogger;
import app.cache.store.UsageTracker;
import app.config.AppSettings;
import app.config.SettingsLoadedEvent;
import app.events.EventHub;
import app.lifecycle.ActivityTracker;

/** Sets up the ad pipeline and keeps the application every part of it reads. */
public class AdsInitializer {

    public static Application application;

    public static Application getApplication() {
        return application;
    }

    // Runs in every process, before init. The Facebook stand-in needs no SDK start, so keeping the
    // application is all there is to do.
    public static void initWithFacebook(Application application, boolean mainProcess) {
        AdsInitializer.application = application;
    }

    public static void init(Application application) {
        AdsInitializer.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        AnalyticsLogger.init(application);
        UsageTracker.getInstance(application);
        AppSettings.getInstance(application);
        EventDispatcher.registerHandlers();
        app.sync.control.EventDispatcher.registerListeners();
        // the dispatchers read the settings in: network lists, unit pool and sync flags
        EventHub.post(new SettingsLoadedEvent());
    }
}
