/*
 * Checks that AppInfo.decode reverses Base64 over UTF-8 text.
 */
package app.vpn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    /** Base64 of UTF-8, non-ASCII included. */
    @Test
    public void decodeRoundTrip() {
        String text = "{\"Name\":\"Café ✓ 日本\"}";
        // Encoded with the JVM's standard encoder and decoded by Android's DEFAULT flags, while
        // the multi-byte characters check the UTF-8 step.
        assertEquals(text, AppInfo.decode(Base64.getEncoder().encodeToString(text.getBytes(UTF_8))));
    }
}
