/*
 * Forwards a named event to AnalyticsLogger.logNamedEvent and keeps the context and name in static
 * fields. The context is stored but not passed on.
 */
package app.cache.store;

import android.content.Context;

public class EventTracker {

    public static Context appContext;
    public static String eventName;

    /**
     * 记录事件，异常被忽略
     * @param context
     * @param eventName
     */
    public static void logEvent(Context context, String eventName) {
        appContext = context;
        EventTracker.eventName = eventName;
        try {
            AnalyticsLogger.logNamedEvent(eventName);
        } catch (Exception exception) {
            // 忽略统计异常
        }
    }
}
