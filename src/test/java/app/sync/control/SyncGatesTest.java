package app.sync.control;

import static app.ads.AdTestSupport.settings;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdTestSupport;
import app.ads.flags.AdSlotFilter;
import app.config.SyncEventMarker;
import app.events.EventHub;
import app.events.screen.ScreenPresenter;

@RunWith(RobolectricTestRunner.class)
public class SyncGatesTest {

    @Before
    public void setUp() throws InterruptedException {
        AdTestSupport.awaitAppInit();
    }

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    private static boolean anyGateOpen() {
        return ScheduledSync.shouldSync(false) || TimedSync.shouldSync(false)
                || Uploader.canSync() || ImmediateUploader.canSendNow();
    }

    private static boolean allGatesOpen() {
        return ScheduledSync.shouldSync(false) && TimedSync.shouldSync(false)
                && Uploader.canSync() && ImmediateUploader.canSendNow();
    }

    @Test
    public void gatesNeedTheFeatureAndANetworkUnlessTheDebugSwitchBypassesThem() throws Exception {
        assertTrue(allGatesOpen());

        settings().put("syncFeatureEnabled", false);
        assertFalse(anyGateOpen());
        AdSlotFilter.appOpenEnabled = true;
        assertTrue(allGatesOpen());

        AdSlotFilter.appOpenEnabled = false;
        settings().put("syncFeatureEnabled", true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(anyGateOpen());
    }

    @Test
    public void perKindSwitchesTakeEffectWhenTheSettingsAreRefreshed() throws Exception {
        settings().put("scheduledSyncAllowed", false);
        assertTrue(ScheduledSync.shouldSync(false));

        EventHub.post(new SyncEventMarker());
        assertFalse(ScheduledSync.shouldSync(false));
        assertFalse(Uploader.canSync());
        assertTrue(TimedSync.shouldSync(false));
    }

    @Test
    public void aShowWaitsForTheIntervalAfterTheLastShownAd() throws Exception {
        ScheduledSync.scheduleNext(new ScreenPresenter(true));
        assertFalse(ScheduledSync.shouldSync(true));
        assertTrue(ScheduledSync.shouldSync(false)); // loads are not held back
        settings().put("scheduledInterval", 0);
        assertTrue(ScheduledSync.shouldSync(true));

        TimedSync.scheduleNext(new ScreenPresenter(true));
        assertFalse(TimedSync.shouldSync(true));
        settings().put("timedInterval", 0);
        assertTrue(TimedSync.shouldSync(true));
    }
}
