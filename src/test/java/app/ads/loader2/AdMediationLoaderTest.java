/*
 * Robolectric test of AdMediationLoader restarting its network queue while a callback from the
 * earlier queue is still outstanding.
 */
package app.ads.loader2;

import static android.os.Looper.getMainLooper;
import static app.ads.AdTestSupport.idleMain;
import static app.ads.AdTestSupport.putUnits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdTestSupport;
import app.ads.flags.AdSlotFilter;
import app.events.screen.AdSlot;

@RunWith(RobolectricTestRunner.class)
public class AdMediationLoaderTest {

    @After
    public void tearDown() {
        AdMediationLoader.adQueue.clear();
        AdTestSupport.reset();
    }

    @Test
    public void aLateCallbackOfARestartedQueueLeavesTheNewOneAlone() throws InterruptedException {
        DeviceHost.awaitAppStart();
        putUnits(AdMediationLoader.placement, AdNetwork.FACEBOOK, ""); // the stand-in fails an empty unit id
        putUnits(AdMediationLoader.placement, AdNetwork.ADMOB, "interstitial-unit");
        // The queue tries Facebook first, whose empty unit id fails, and then AdMob.
        AdSlotFilter.forcedTypes = Arrays.asList(AdNetwork.FACEBOOK, AdNetwork.ADMOB);
        AdSlot slot = new AdSlot();
        idleMain();
        AdMediationLoader.startLoading(slot);
        AdMediationLoader.lastLoadTime = System.currentTimeMillis() - 10_000; // Facebook has not answered for 10 s
        // Because the last load is backdated by 10 s, this second call builds a fresh queue
        // instead of leaving the first one running.
        AdMediationLoader.startLoading(slot);

        shadowOf(getMainLooper()).runOneTask(); // the first queue's Facebook failure comes in late
        // The late failure must not consume the new queue, so both networks are still listed.
        assertEquals(Arrays.asList(AdNetwork.FACEBOOK, AdNetwork.ADMOB), AdMediationLoader.adQueue);
        // Draining the looper lets the new queue fail on Facebook and fall through to the AdMob
        // interstitial.
        idleMain();
        assertTrue(slot.getData() instanceof InterstitialAd);
    }
}
