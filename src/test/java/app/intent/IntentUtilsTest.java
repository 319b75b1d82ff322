/*
 * Checks that indexOfAnyChar returns the first position holding any listed character: 'l' at 2
 * comes before 'o' at 4.
 */
package app.intent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntentUtilsTest {

    @Test
    public void indexOfAnyCharFindsTheFirstOfTheCharacters() {
        assertEquals(2, IntentUtils.INSTANCE.indexOfAnyChar("hello", "lo", 0));
    }
}
