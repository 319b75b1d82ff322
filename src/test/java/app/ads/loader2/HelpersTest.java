/*
 * Plain-input checks of the TextHelper, StringFormatter and DeviceInfo helpers.
 */
package app.ads.loader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: the string and number helpers of this package on plain input. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void removeTrailingNewlineKeepsTheText() {
        assertEquals("abc", new TextHelper().removeTrailingNewline("abc\r\n"));
        // Text with no trailing newline is returned unchanged.
        assertEquals("abc", new TextHelper().removeTrailingNewline("abc"));
    }

    @Test
    public void spToPxScalesBySpDensity() {
        Context context = RuntimeEnvironment.getApplication();
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // The expected value rounds 20 sp times the scaled density to the nearest pixel by adding
        // 0.5 before truncating; at a density of 2 that gives 40.
        assertEquals((int) (20 * scaledDensity + 0.5f), new TextHelper().spToPx(context, 20));
    }

    @Test
    public void joinWithSeparatorPutsTheSeparatorBetweenParts() {
        assertEquals("a,b,c", new StringFormatter().joinWithSeparator(",", "a", "b", "c"));
    }

    @Test
    public void formatPaddedPadsWithZeroPairs() {
        // Only the shape of the result is checked: three colon-separated two-digit fields, the
        // first two of them zero.
        assertTrue(new StringFormatter().formatPadded(7, 3).matches("00:00:\\d\\d"));
    }

    @Test
    public void formatFileSizeScalesByPowersOf1024() {
        // 2048 bytes divided by 1024 gives 2, so the text starts with that number followed by a
        // space.
        assertTrue(new DeviceInfo().formatFileSize(2048).startsWith("2 "));
    }
}
