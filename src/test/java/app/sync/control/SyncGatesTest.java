/*
 * Exercises four show gates against the settings map from AdTestSupport, which tearDown resets
 * after each test. With the shipped settings every gate stays shut unless AdSlotFilter's bypass
 * flag is set. With the feature enabled and a network present all four open, and a posted
 * SettingsLoadedEvent can close three of them. Losing the active network closes the timed gate as
 * well. A recently stored last-shown time holds back shows, though not loads, until the interval
 * setting drops to zero.
 */
package app.sync.control;

import static app.ads.AdTestSupport.settings;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import app.ads.AdTestSupport;
import app.ads.flags.AdSlotFilter;
import app.config.SettingsLoadedEvent;
import app.events.EventHub;
import app.prefs.UsageTimer;
import app.res.Strings;

@RunWith(RobolectricTestRunner.class)
public class SyncGatesTest {

    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws InterruptedException {
        // Waits for app start, so settings and listeners exist before any gate is queried.
        DeviceHost.awaitAppStart();
    }

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    /**
     * True when at least one gate would let a request through, with false passed wherever a gate
     * takes the show flag.
     */
    private static boolean anyGateOpen() {
        return ScheduledSync.shouldSync(false) || TimedSync.shouldSync(false)
                || BannerSync.canSync() || NativeSync.canSendNow();
    }

    private static boolean allGatesOpen() {
        return ScheduledSync.shouldSync(false) && TimedSync.shouldSync(false)
                && BannerSync.canSync() && NativeSync.canSendNow();
    }

    // Ads switched on in the settings. DeviceState asks for the connectivity service by its hidden
    // name, so the host serves the device's connectivity service under that name too.
    private void adsOn() throws Exception {
        settings().put("syncFeatureEnabled", true);
        Application app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // Registers the same ConnectivityManager instance under the decoded name, so network
        // changes made later through its shadow are what the gates see.
        context.setSystemService(Strings.decode(""), connectivity);
    }

    @Test
    public void shippedSettingsKeepAdsOffUnlessTheDebugSwitchBypassesTheGates() {
        assertFalse(anyGateOpen());
        // The bypass flag is static, so it stays set after this test unless something clears it.
        AdSlotFilter.bypassSyncGates = true;
        assertTrue(allGatesOpen());
    }

    @Test
    public void withAdsOnEachKindNeedsItsSwitchAndEveryKindANetwork() throws Exception {
        adsOn();
        assertTrue(allGatesOpen());

        settings().put("scheduledSyncAllowed", false);
        EventHub.post(new SettingsLoadedEvent()); // the switches are read when the settings are posted
        // Only the scheduled-allowed switch changed, yet the banner and native gates close along
        // with the scheduled one, while the timed gate stays open.
        assertFalse(ScheduledSync.shouldSync(false) || BannerSync.canSync() || NativeSync.canSendNow());
        assertTrue(TimedSync.shouldSync(false));

        // Removing the active network closes the timed gate too, since every kind needs a
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(TimedSync.shouldSync(false));
    }

    @Test
    public void aShowWaitsForTheIntervalSinceTheLastShownAd() throws Exception {
        adsOn();
        // the time of the last shown ad, where UsageTimer keeps it
        UsageTimer.getInstance(RuntimeEnvironment.getApplication()).store
                .put(Strings.decode(""), System.currentTimeMillis());

        // Both show checks fail right after the stored time, because the interval since the last
        // shown ad has not passed yet.
        assertFalse(ScheduledSync.shouldSync(true));
        assertFalse(TimedSync.shouldSync(true));
        assertTrue(ScheduledSync.shouldSync(false)); // loads are not held back

        // A zero interval is met by any elapsed time, so the same show check now passes. The
        // interval is read at call time, without posting an event.
        settings().put("scheduledInterval", 0);
        assertTrue(ScheduledSync.shouldSync(true));
    }
}
