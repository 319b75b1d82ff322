package app.sync.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathStringUtilsTest {

    // The marker is a hidden string, "" here, so it stands at index 0 of any path.
    @Test
    public void aPathWithoutSeparatorEndsAtTheMarker() {
        assertEquals("", new PathStringUtils().getLastPathSegment("photo.jpg"));
    }
}
