package app.config;

import app.cache.store.AnalyticsLogger;
import app.res.Strings;

/** Reports full-screen ads shown and clicked to analytics. */
public class FullScreenAdReporter {

    public static void reportShown() {
        AnalyticsLogger.logNamedEvent(Strings.decode(""));
    }

    public static void reportClicked() {
        AnalyticsLogger.logNamedEvent(Strings.decode(""));
    }
}
