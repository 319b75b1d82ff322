/*
 * Checks JsonValue as a lenient wrapper over JSON text. Surrounding whitespace is accepted and
 * nested objects come back as their compact text. Missing fields, text that fails to parse and
 * null all give an empty value, whose getters fall back to 0 or the empty string instead of
 * throwing.
 */
package app.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonValueTest {

    @Test
    public void objectTextIsParsedAndFieldsReadBack() {
        JsonValue root = new JsonValue("  {\"ads\":{\"on\":true}} ");
        assertTrue(root.hasValue());
        JsonValue ads = root.opt("ads");
        assertEquals("{\"on\":true}", ads.getString());
        assertTrue(ads.getJsonObject().optBoolean("on"));
        assertEquals(0, ads.getInt()); // not a number
        assertTrue(root.opt("missing").isEmpty());
    }

    @Test
    public void nullOrBrokenTextGivesAnEmptyValue() {
        // The truncated text cannot be parsed, so the value holds no object and every lookup on it
        // is empty.
        JsonValue broken = new JsonValue("{\"ads\":");
        assertNull(broken.getJsonObject());
        assertFalse(broken.hasValue());
        assertTrue(broken.opt("ads").isEmpty());

        JsonValue none = new JsonValue(null);
        assertTrue(none.isEmpty());
        assertEquals("", none.getString());
        assertEquals(0L, none.getLong());
    }
}
