/*
 * Plain-input checks of the DensityHelper and DeviceHelper helpers: removing whitespace, cutting
 * before a delimiter, and dividing.
 */
package ads.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J21: the string and number helpers of this package on plain input. */
public class DisplayHelpersTest {

    @Test
    public void removeWhitespaceKeepsEveryOtherCharacter() {
        assertEquals("abc", DensityHelper.INSTANCE.removeWhitespace(" a b\tc "));
    }

    @Test
    public void substringBeforeCutsAtTheDelimiter() {
        assertEquals("key", DeviceHelper.INSTANCE.substringBefore("key=value", "="));
        // When the delimiter is absent, the whole input comes back.
        assertEquals("key", DeviceHelper.INSTANCE.substringBefore("key", "="));
    }

    @Test
    public void safeRatioDividesSmallPositiveValues() {
        assertEquals(5L, DeviceHelper.INSTANCE.safeRatio(10, 2));
    }
}
