/*
 * Checks that readFileBase64 reads a file and Base64-encodes its bytes.
 */
package app.ads.bootstrap;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: TextFormatter on plain input. */
@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

    @Test
    public void readFileBase64EncodesTheLastBlockWithPadding() throws Exception {
        File file = File.createTempFile("text", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), "abcd".getBytes("US-ASCII"));

        // The four bytes fill one 3-byte group and leave one byte over; that byte encodes to two
        // characters followed by two equals signs.
        assertEquals("YWJjZA==", new TextFormatter().readFileBase64(file.getPath()));
    }
}
