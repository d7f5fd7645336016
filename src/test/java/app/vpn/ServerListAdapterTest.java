/*
 * Checks under Robolectric how the server-list adapter draws its rows and maps server names to
 * country codes. Both tests share one adapter built from two JSON entries.
 */
package app.vpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;
import java.util.*;
import myvpn.xjtunnelv2.ph.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ServerListAdapterTest {
    /**
     * Position 0 is an ordinary named server and position 1 is the auto-select entry, which
     * rowsShowServer depends on. The JSON uses unquoted keys and single quotes, which org.json
     * accepts.
     */
    final ServerListAdapter adapter = new ServerListAdapter(RuntimeEnvironment.getApplication(),
            new ArrayList<>(List.of(new JSONObject("{Name:'Japan 1'}"), new JSONObject("{Name:'AUTO SELECT'}"))));

    /**
     * The constructor is declared only so that the field initializer's checked JSONException can
     * propagate.
     */
    public ServerListAdapterTest() throws Exception {}

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Name, default flag, "Random" only for auto select. */
    @Test
    public void rowsShowServer() {
        View row = adapter.getView(0, null, null);
        assertEquals("Japan 1", text(row, R.id.le));
        ImageView flag = row.findViewById(R.id.lc);
        assertEquals(R.drawable.lp, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertNotEquals("Random", text(row, R.id.lb));
        assertEquals("Random", text(adapter.getView(1, null, null), R.id.lb));
    }

    /** Exact code, contained name, "server" gives sg, else "". */
    @Test
    public void countryCodeRules() {
        assertEquals("jp", adapter.countryCodeFor("JP"));
        assertEquals("jp", adapter.countryCodeFor("Japan 1"));
        assertEquals("jp", adapter.countryCodeFor("Japan Server"));
        // "Premium Server" contains no country name, so the "server" rule gives sg; without that
        // word, the next case falls through to the empty string.
        assertEquals("sg", adapter.countryCodeFor("Premium Server"));
        assertEquals("", adapter.countryCodeFor("Premium"));
    }
}
