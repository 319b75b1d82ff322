package app.config;

import app.cache.store.AnalyticsLogger;
import app.res.Strings;

/** Reports full-screen ads shown and clicked to analytics. */
public class SamplingGate {

    public static void reportDelayed() {
        AnalyticsLogger.logNamedEvent(Strings.decode(""));
    }

    public static void enableSampling() {
        AnalyticsLogger.logNamedEvent(Strings.decode(""));
    }
}
