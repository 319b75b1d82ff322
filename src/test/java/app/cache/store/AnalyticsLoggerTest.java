/*
 * Checks that app start-up under Robolectric sets the analytics logger's context and starts the
 * usage tracker. It then checks that events logged through EventTracker and through
 * AnalyticsLogger reach the event list recorded by FirebaseAnalytics, in the order they were
 * logged.
 */
package app.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication;
import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {

    @Test
    public void startUpWiresAnalyticsAndUsageAndEventsReachFirebase() throws InterruptedException {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Waits for application start-up to finish, so the static context and tracker state
        // checked next are already set.
        DeviceHost.awaitAppStart();
        assertSame(app, AnalyticsLogger.context);
        assertTrue(UsageTracker.instance.started);

        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).events;
        // Start-up may already have logged events, so the two new ones are found by their offset
        // from this size.
        int before = events.size();
        EventTracker.logEvent(app, "open_zoom");
        AnalyticsLogger.logEventWithParams("flash", Collections.singletonMap("mode", "sos"));

        assertEquals(before + 2, events.size());
        assertEquals("open_zoom", events.get(before).first);
        assertEquals("flash", events.get(before + 1).first);
        // The map passed to logEventWithParams arrives as a Bundle string value under the same
        // key.
        assertEquals("sos", events.get(before + 1).second.getString("mode"));
    }
}
