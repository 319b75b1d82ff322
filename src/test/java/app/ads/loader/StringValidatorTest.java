/*
 * Plain-input checks of StringValidator: detecting alphanumeric text and recognising sentinel
 * values.
 */
package app.ads.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J21: StringValidator on plain input. */
public class StringValidatorTest {

    @Test
    public void punctuationIsNotAlphanumeric() {
        // A space or a punctuation mark fails the check, while letters and digits alone pass.
        assertFalse(StringValidator.INSTANCE.isAlphanumeric("ab c!"));
        assertTrue(StringValidator.INSTANCE.isAlphanumeric("abc123"));
    }

    @Test
    public void eitherSentinelIsDetected() {
        assertTrue(StringValidator.INSTANCE.isSentinelValue(207.84));
        assertTrue(StringValidator.INSTANCE.isSentinelValue(-195.7));
        // Zero is not among the sentinels.
        assertFalse(StringValidator.INSTANCE.isSentinelValue(0.0));
    }
}
