/*
 * Renders one log entry through the timestamped adapter and checks that the row shows a 12-hour
 * clock prefix before the HTML-rendered text.
 */
package app.vpn;

import static org.junit.Assert.*;

import android.widget.TextView;
import app.model.LogEntry;
import java.util.List;
import myvpn.xjtunnelv2.ph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TimestampedListAdapterTest {
    /** "[hh:mm a] text" with HTML rendered. */
    @Test
    public void rowShowsTimeAndRenderedText() {
        LogEntry entry = new LogEntry();
        entry.text = "<b>x</b>";
        TextView view = new TimestampedListAdapter(RuntimeEnvironment.getApplication(), List.of(entry))
                .getView(0, null, null).findViewById(R.id.gz);
        String text = view.getText().toString();
        // The pattern fixes only the shape, so it passes at any clock time, and the bold tags must
        // be gone.
        assertTrue(text, text.matches("\\[\\d\\d:\\d\\d (AM|PM)\\] x"));
    }
}
