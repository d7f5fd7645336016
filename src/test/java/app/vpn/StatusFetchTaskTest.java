/*
 * Feeds raw response strings straight to the status task's post-execute step and records each call
 * its listener receives, with no network involved.
 */
package app.vpn;

import static org.junit.Assert.*;

import android.content.Context;
import java.util.*;
import myvpn.xjtunnelv2.ph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class StatusFetchTaskTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each key is wrapped in quotes with a trailing colon, so the tests can splice it directly
     * into a response string.
     */
    final String app = "'" + context.getString(R.string.a7) + "':", pkg = "'" + context.getPackageName() + "':";

    List<String> post(String response) {
        List<String> calls = new ArrayList<>();
        StatusFetchTask task = new StatusFetchTask(context);
        task.listener = (status, message) -> calls.add(status + " " + message);
        task.onPostExecute(response);
        return calls;
    }

    /** The app key wins over the package-name key. */
    @Test
    public void appKeyTakesPriority() {
        assertEquals(List.of("true m"), post("{" + pkg + "false," + app + "true,Message:'m'}"));
    }

    /** Package key fallback; no "Message" or null: no call. */
    @Test
    public void fallbackAndSilentCases() {
        assertEquals(List.of("false n"), post("{" + pkg + "false,Message:'n'}"));
        // Both flags are present but there is no Message, so the listener is never called.
        assertEquals(List.of(), post("{" + app + "true," + pkg + "true}"));
        assertEquals(List.of(), post(null));
    }
}
