/*
 * Checks how UsageTracker.updateUsage adds the time elapsed since a start mark to its total. A
 * start mark in the future adds the same as the baseline, while a start four seconds back adds
 * 4000 ms more than that baseline.
 */
package app.cache.store;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UsageTrackerTest {

    @Test
    public void elapsedTimeCountsOnlyWhenTheClockMovedForward() {
        UsageTracker tracker = new UsageTracker(RuntimeEnvironment.getApplication());
        // Moving the clock forward five minutes keeps now minus four seconds above zero.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        long now = SystemClock.elapsedRealtime();

        long noStart = usageSince(tracker, 0);
        assertEquals(noStart, usageSince(tracker, now + 5_000)); // clock went back: nothing counted
        assertEquals(noStart + 4_000, usageSince(tracker, now - 4_000));
    }

    /**
     * Resets the total and the start mark before each call, so the result measures only the
     * interval given here.
     */
    private static long usageSince(UsageTracker tracker, long start) {
        tracker.setTotal(0);
        tracker.setStartTime(start);
        return tracker.updateUsage();
    }
}
