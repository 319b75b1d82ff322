/*
 * Robolectric tests of AdWaterfall.start, with AdMob given an empty unit id that fails to load and
 * Facebook given a native unit. One test shows a failed network falling through to the next. The
 * other shows that a load started less than 10 s ago is left running, while an older one is
 * replaced.
 */
package app.ads.loader2;

import static app.ads.AdTestSupport.idleMain;
import static app.ads.AdTestSupport.putUnits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.NativeAd;

import java.util.Arrays;
import java.util.Collections;

import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdTestSupport;
import app.ads.flags.AdSlotFilter;
import app.events.screen.AdSlot;

@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {

    @Before
    public void setUp() throws InterruptedException {
        DeviceHost.awaitAppStart();
        putUnits(AdWaterfall.placement, AdNetwork.ADMOB, ""); // the stand-in fails an empty unit id
        putUnits(AdWaterfall.placement, AdNetwork.FACEBOOK, "native-unit");
    }

    @After
    public void tearDown() {
        AdWaterfall.networkQueue.clear();
        // The static queue and timestamp are cleared so that a load left over from one test cannot
        // block the next.
        AdWaterfall.lastLoadTime = 0;
        AdTestSupport.reset();
    }

    @Test
    public void aFailedNetworkFallsThroughToTheNext() {
        AdSlotFilter.forcedTypes = Arrays.asList(AdNetwork.ADMOB, AdNetwork.FACEBOOK);
        AdSlot slot = new AdSlot();

        AdWaterfall.start(slot);
        idleMain();

        assertTrue(slot.getData() instanceof NativeAd);
        // The queue is empty once the waterfall has finished.
        assertTrue(AdWaterfall.networkQueue.isEmpty());
    }

    @Test
    public void aLoadStartedLessThanTenSecondsAgoIsLeftRunning() {
        AdSlotFilter.forcedTypes = Collections.singletonList(AdNetwork.FACEBOOK);
        // A leftover MoPub entry, with a load started 9 s ago, acts as a load that is still
        // running.
        AdWaterfall.networkQueue.add(AdNetwork.MOPUB);
        AdWaterfall.lastLoadTime = System.currentTimeMillis() - 9_000;
        AdSlot slot = new AdSlot();

        AdWaterfall.start(slot);
        idleMain();
        // Under 10 s old, the running queue is left untouched and nothing is loaded.
        assertNull(slot.getData());
        assertEquals(Collections.singletonList(AdNetwork.MOPUB), AdWaterfall.networkQueue);

        // At 10 s old, the earlier load counts as stale, so start replaces the queue and Facebook
        // fills the slot.
        AdWaterfall.lastLoadTime = System.currentTimeMillis() - 10_000;
        AdWaterfall.start(slot);
        idleMain();
        assertTrue(slot.getData() instanceof NativeAd);
    }
}
