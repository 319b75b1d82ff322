/*
 * Sends events to Firebase Analytics through one static FirebaseAnalytics instance, which init
 * creates from the given context. Each logging path first copies its arguments into static fields.
 * It then calls a second method that reads those fields rather than its own parameters, so the two
 * steps must run in that order. Every send is skipped while analytics is null, which lasts until
 * init runs. Each event gets a fresh Bundle.
 */
package app.cache.store;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class AnalyticsLogger {

    public static Context context;
    public static String eventName;
    public static Map<String, String> params;
    public static Bundle eventBundle;
    public static String pendingEvent;
    public static Bundle bundle;
    public static Context tempContext;
    public static Map<String, String> cachedParams;
    public static Bundle lastBundle;
    public static Bundle pendingBundle;
    public static FirebaseAnalytics analytics;

    /**
     * 初始化
     */
    public static void init(Context context) {
        AnalyticsLogger.context = context;
        createAnalytics(context);
    }

    /**
     * 创建 Analytics
     */
    public static void createAnalytics(Context context) {
        // Reads the static context that init stores instead of the parameter, so it depends on
        // init having run first.
        analytics = FirebaseAnalytics.getInstance(tempContext = AnalyticsLogger.context);
    }

    /**
     * 普通事件埋点
     */
    public static void logNamedEvent(String eventName) {
        pendingEvent = eventName;
        logPendingEvent(eventName);
    }

    public static void logPendingEvent(String eventName) {
        if (analytics == null) {
            return;
        }
        Bundle newBundle = new Bundle();
        bundle = newBundle;
        pendingBundle = newBundle;
        // Logs the name held in pendingEvent with an empty bundle; the eventName parameter is not
        // read here.
        analytics.logEvent(pendingEvent, newBundle);
    }

    /**
     * 带参数的事件埋点
     */
    public static void logEventWithParams(String eventName, Map<String, String> params) {
        AnalyticsLogger.eventName = eventName;
        AnalyticsLogger.params = params;
        sendParams(eventName, params);
    }

    public static void sendParams(String eventName, Map<String, String> params) {
        // Copies from the static params field that logEventWithParams set, not from the argument.
        cachedParams = AnalyticsLogger.params;
        if (analytics == null) {
            return;
        }
        lastBundle = eventBundle = new Bundle();
        Map<String, String> map = cachedParams;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each entry becomes a string extra, so a null map sends the event with no
                // parameters.
                lastBundle.putString(entry.getKey(), entry.getValue());
            }
        }
        analytics.logEvent(AnalyticsLogger.eventName, lastBundle);
    }
}
