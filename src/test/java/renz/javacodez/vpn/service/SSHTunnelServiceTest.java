/*
 * Tests the tunnel service in two cases: a stop action while the main screen is bound to it, and a
 * start action on a bare service. setUp clears the static prefs instance and the injector flag so
 * each test reads fresh settings.
 */
package renz.javacodez.vpn.service;

import static app.crypto.StringDecryptor.decrypt;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.vpn.AppInfo;
import app.vpn.PrefsManager;
import java.util.ArrayList;
import myvpn.xjtunnelv2.ph.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import renz.javacodez.vpn.Harness;
import renz.javacodez.vpn.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.UnrootedPhone.class)
public class SSHTunnelServiceTest {

    @Before public void setUp() {
        PrefsManager.instance = null;
        InjectorService.running = false;
    }

    @Test public void stopActionShowsDisconnectedOnMainScreen() throws Exception {
        MainActivity a = Harness.startMain();
        SSHTunnelService t = Harness.tunnel;
        // Binding completes asynchronously, so the test waits until the service's listener is the
        // activity before sending the stop.
        assertTrue(Harness.await(() -> t.listener == a));
        // The buttons are hidden first, so a visible connect button afterwards proves the stop
        // restored them.
        a.setButtonsVisible(false);
        int before = a.logEntries.size();
        t.onStart(new Intent().setAction(decrypt(-72868170812550L)), 1);
        assertTrue(Harness.await(() -> t.statusResId == R.string.ho));
        assertEquals(a.getString(R.string.ho), ((TextView) a.findViewById(R.id.mm)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cz).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.e0).getVisibility());
        assertEquals(2, t.logQueue.size());
        // The two log lines the stop queues must appear, in order, at the end of the screen's log
        // list.
        assertEquals(new ArrayList<>(t.logQueue), a.logEntries.subList(before, a.logEntries.size()));
        assertEquals(a.logEntries.size(), a.logAdapter.getCount());
    }

    @Test public void startReadsSettingsThenFailsOnHiddenPortDefault() {
        SSHTunnelService t = Robolectric.buildService(SSHTunnelService.class).create().get();
        // The start action reads the stored settings, then fails parsing a port value that is not
        // a number; by then the settings and the callback are already set.
        assertThrows(NumberFormatException.class,
                () -> t.onStart(new Intent().setAction(decrypt(-72790861401222L)), 1));
        assertSame(PrefsManager.instance, t.settings);
        assertSame(t, AppInfo.callback);
    }
}
