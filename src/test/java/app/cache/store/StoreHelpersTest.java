/*
 * Spot-checks small string and number helpers. It covers upper-casing a range while keeping the
 * text around it, tablet detection on a 360dp screen, and full-width to half-width and snake to
 * camel case conversion. It also covers the special-value test, a case-insensitive suffix match
 * and a random range whose two bounds are equal.
 */
package app.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StoreHelpersTest {

    @Test
    public void stringHelperKeepsTheTextAroundTheRange() {
        // Only indices 2 and 3 are upper-cased, so the end index 4 is exclusive.
        assertEquals("abCDef", new StringHelper().upperCaseRange("abcdef", 2, 4));
    }

    /**
     * A smallest width of 360dp is a phone-sized screen, which isTablet must reject.
     */
    @Test
    @Config(qualifiers = "sw360dp")
    public void aPhoneIsNoTablet() {
        assertFalse(new StringHelper().isTablet(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void textConverterConvertsFromTheFirstCharacter() {
        // The full-width letters, the digit and the ideographic space each map to their ASCII
        // forms, while the plain x is left as it is.
        assertEquals("AB1 x", TextConverter.INSTANCE.toHalfWidth("ＡＢ１　x"));
        assertEquals("fooBarBaz", TextConverter.INSTANCE.toCamelCase("foo_bar_baz"));
    }

    @Test
    public void textConverterSpotsEitherSpecialValue() {
        assertTrue(TextConverter.INSTANCE.isSpecialValue(35.71));
        assertTrue(TextConverter.INSTANCE.isSpecialValue(-57.85));
    }

    @Test
    public void stringMatcherChecksSuffixAndRange() {
        StringMatcher matcher = new StringMatcher();
        assertTrue(matcher.endsWithIgnoreCase("photo.JPG", ".jpg", true));
        for (int i = 0; i < 20; i++) {
            // With equal bounds the only possible result is that bound, so the repeated calls
            // check that none strays outside it.
            assertEquals(5, matcher.randomInRange(5, 5));
        }
    }
}
