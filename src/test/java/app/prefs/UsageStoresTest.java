/*
 * Checks that four preference-backed stores keep their values across instances, writing with one
 * instance and reading with a fresh one. It covers a counter incremented twice, an enable flag
 * that is on when nothing is stored, a mark time and a count.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageStoresTest {

    @Test
    public void storesKeepTheirValuesForTheNextInstance() {
        Context app = RuntimeEnvironment.getApplication();

        new CountingStore(app).incrementTotal("shown");
        new CountingStore(app).incrementTotal("shown");
        // The total incremented under the name shown is read back under that name with the session
        // prefix in front.
        assertEquals(2, new CountingStore(app).loadValue(CountingStore.sessionPrefix + "shown"));

        assertTrue(new FlagStore(app).isEnabled()); // nothing stored yet: enabled
        new FlagStore(app).setEnabled(false);
        assertFalse(new FlagStore(app).isEnabled());

        new UsageTimer(app).setMarkTime(42);
        assertEquals(42, new UsageTimer(app).fetchMark());

        new CounterStore(app).setCount(7);
        assertEquals(7, new CounterStore(app).readCount());
    }
}
