/*
 * Checks that AdUnitPool.selectUnit hands out a placement's units in rotation and returns null for
 * a network with no units.
 */
package app.ads.loader2;

import static app.ads.AdTestSupport.putUnits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdUnitPoolTest {

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    @Test
    public void unitsOfAPlacementAreHandedOutInTurn() throws InterruptedException {
        DeviceHost.awaitAppStart();
        List<String> ids = Arrays.asList("a", "b", "c");
        putUnits("placement", AdNetwork.ADMOB, "a", "b", "c");

        // The first pick may be any unit, so later picks are checked relative to it; for example,
        // starting at b gives c, then a, then b.
        int start = ids.indexOf(AdUnitPool.selectUnit("placement", AdNetwork.ADMOB.getKey()).getId());
        for (int i = 1; i <= 3; i++) {
            String next = AdUnitPool.selectUnit("placement", AdNetwork.ADMOB.getKey()).getId();
            assertEquals(ids.get((start + i) % 3), next);
        }
        // No units were stored under the Facebook key.
        assertNull(AdUnitPool.selectUnit("placement", AdNetwork.FACEBOOK.getKey()));
    }
}
