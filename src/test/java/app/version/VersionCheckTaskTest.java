/*
 * Pins isNewerVersion's numeric, part-by-part comparison.
 */
package app.version;

import static app.version.VersionCheckTask.isNewerVersion;
import static org.junit.Assert.*;

import org.junit.Test;

public class VersionCheckTaskTest {
    /** Numeric parts, missing part is 0, equal/older not newer. */
    @Test
    public void newerVersionRules() {
        // 10 and 9 compare as numbers, not strings.
        assertTrue(isNewerVersion("1.10", "1.9"));
        assertFalse(isNewerVersion("1.9", "1.10"));
        assertFalse(isNewerVersion("1.2", "1.2"));
        assertTrue(isNewerVersion("1.0.1", "1.0"));
        // The missing third part is read as 0, so the versions are equal and not newer.
        assertFalse(isNewerVersion("1.0", "1.0.0"));
    }
}
