/*
 * Drives the main screen end to end under Robolectric, using the unrooted-phone shadow and the
 * sample config from Harness. Before each test, start() resets static state and builds a fresh
 * activity. Each test then clicks views, edits the shared preferences or runs the main looper, and
 * checks toasts, dialogs, stored settings and view visibility; keys and expected texts come from
 * StringDecryptor ids. Network answers come from a local HttpServer on fixed ports or, for the
 * licence check, from requests captured by the QueuedRequests shadow and answered by reflection.
 */
package renz.javacodez.vpn.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import myvpn.xjtunnelv2.ph.R;

import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.crypto.StringDecryptor;
import app.vpn.ui.InterstitialAdCallback;
import renz.javacodez.vpn.Harness;
import renz.javacodez.vpn.service.InjectorService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.UnrootedPhone.class)
public class MainActivityTest {

    /** Keeps what the screen queues, so that the licence answer can be handed back. */
    @Implements(RequestQueue.class)
    public static class QueuedRequests {
        /**
         * Static so that tests can read it without the queue instance; start() clears it so one
         * test's requests do not carry into the next.
         */
        static final List<Request<?>> requests = new ArrayList<>();

        @Implementation
        protected <T> Request<T> add(Request<T> request) {
            requests.add(request);
            return request;
        }
    }

    MainActivity activity;
    SharedPreferences prefs;
    HttpServer server;

    @Before
    public void start() throws Exception {
        QueuedRequests.requests.clear();
        // running is static and survives between tests, so it is cleared before the activity is
        // built.
        InjectorService.running = false;
        activity = Harness.startMain();
        prefs = activity.preferences;
    }

    @After
    public void stop() {
        // Only tests that call serve() set server; stop(0) releases the port without delay so a
        // later test can bind it again.
        if (server != null) {
            server.stop(0);
        }
    }

    static String t(long id) {
        return StringDecryptor.decrypt(id);
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Serves one body at a path of R.string.ha's or status.url's port. */
    void serve(int port, String path, String body) throws Exception {
        // Binds the loopback address on the given port; the field holds only the latest server, so
        // each test calls this at most once.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The exact body length is sent up front, so the client reads a complete fixed-length
            // body.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @Test
    public void startPassesRootGateStopsAtInstallerGateAndFillsTheScreen() {
        // The stored flag shows the root gate was passed, while the toast and isFinishing show the
        // installer gate stopping the screen; the lists below were still filled from the sample
        // config.
        assertTrue(prefs.getBoolean(t(-61031240944774L), false));
        assertEquals(t(-61078485585030L), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(4, activity.serverGroups.size());
        assertEquals(3, activity.servers.size());
        assertEquals(2, activity.logEntries.size());
        assertEquals("Sample config: three servers, three tunnel configs", text(R.id.cx));
        assertEquals(t(-90022270192774L), text(R.id.mm));
    }

    /** A phone flagged as blocked stops at the root gate, and the closed screen is destroyed cleanly. */
    @Test
    public void blockedPhoneStopsAtRootGateAndClosesCleanly() {
        // commit writes synchronously, so the flag is in place before the second activity reads it
        // during create.
        prefs.edit().putBoolean(t(-52312457333894L), true).commit();
        ActivityController<MainActivity> blocked = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(t(-52389766745222L), ShadowToast.getTextOfLatestToast());
        assertTrue(blocked.get().isFinishing());
        // Destroying the finishing controller checks that teardown works on a screen that was only
        // created.
        blocked.destroy();
    }

    @Test
    public void accountDialogSavesBothFieldsAndAsksForEmptyOnes() {
        view(R.id.or).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText server = dialog.findViewById(R.id.ol);
        EditText user = dialog.findViewById(R.id.jo);
        // An empty server field must keep the dialog open and show a toast.
        server.setText("");
        dialog.findViewById(R.id.h0).performClick();
        assertEquals(t(-91134666722438L), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        server.setText("srv-1");
        user.setText("alice");
        dialog.findViewById(R.id.h0).performClick();
        // Both fields are stored under their keys, and the dialog closes only after the valid
        // save.
        assertEquals("srv-1", prefs.getString(t(-2666930359430L), null));
        assertEquals("alice", prefs.getString(t(-2705585065094L), null));
        assertFalse(dialog.isShowing());
    }

    /** Clicks connect and grants the VPN consent as the system would. */
    void connect() {
        view(R.id.cz).performClick();
        // Each call consumes one queued start-for-result request, so the second connect in a test
        // needs a second consent request.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
    }

    Intent injectorStart() {
        // Scans every service start recorded on the application, not just the latest one, and
        // matches on the action; null means the injector was never started.
        for (Intent intent : shadowOf(activity.getApplication()).getAllStartedServices()) {
            if (t(-88519031639174L).equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void connectNeedsTimeThenWritesSettingsAndStartsInjector() {
        connect();
        // With no time stored, connect stops at a toast and starts no service.
        assertEquals(t(-87277786090630L), ShadowToast.getTextOfLatestToast());
        assertNull(injectorStart());

        // Two time values are set to 3600 seconds each, after which a second connect goes through
        // and stores host, port, mode and payload taken from the sample config.
        prefs.edit().putInt(t(-85272036363398L), 3600).putInt(t(-87449584782470L), 3600).commit();
        connect();
        assertEquals(InjectorService.class.getName(), injectorStart().getComponent().getClassName());
        assertEquals("sg1.example.com", prefs.getString(t(-2752829705350L), null));
        assertEquals("443", prefs.getString(t(-2800074345606L), null));
        assertEquals(1, prefs.getInt(t(-2211663826054L), -1));
        assertTrue(prefs.getString(t(-2439297092742L), "").startsWith("GET / HTTP/1.1"));
        assertTrue(activity.countdown.started);
    }

    @Test
    public void disconnectStopsCountdownInjectorAndTunnel() throws Exception {
        // The countdown, the static running flag and the tunnel are all active first, so the
        // disconnect click has something to stop in each.
        activity.countdown.startCountdown(600);
        InjectorService.running = true;
        view(R.id.e0).performClick();
        // The tunnel reports its status asynchronously, so the test waits for the disconnected
        // status id; await's result is ignored, and the assertions below fail instead if it times
        // out.
        Harness.await(() -> activity.tunnelService.statusResId == R.string.ho);
        assertFalse(activity.countdown.started);
        assertFalse(InjectorService.running);
        assertEquals(activity.getString(R.string.ho), text(R.id.mm));
        // After disconnect, the connect button is visible again and the disconnect button is gone.
        assertEquals(View.VISIBLE, view(R.id.cz).getVisibility());
        assertEquals(View.GONE, view(R.id.e0).getVisibility());
    }

    @Test
    public void groupAndServerSelectionAreStored() {
        // Position 2 is the Japan group, which stores a true flag and hides view ep; position 1
        // then clears the flag and shows ep again.
        activity.serverSpinner.setSelection(2);
        // The selection callback runs through the main looper, so the looper is idled before the
        // stored values are read.
        idle();
        assertEquals(2, prefs.getInt(t(-884518931590L), -1));
        assertEquals("Japan", prefs.getString(t(-575281286278L), null));
        assertTrue(prefs.getBoolean(t(-2950398200966L), false));
        assertEquals(View.GONE, view(R.id.ep).getVisibility());
        activity.serverSpinner.setSelection(1);
        idle();
        assertFalse(prefs.getBoolean(t(-2950398200966L), true));
        assertEquals(View.VISIBLE, view(R.id.ep).getVisibility());

        // The config spinner stores its index and the chosen config's name under separate keys.
        activity.configSpinner.setSelection(1);
        idle();
        assertEquals(1, prefs.getInt(t(-1099267296390L), -1));
        assertEquals("SSL SNI", prefs.getString(t(-382007757958L), null));
    }

    @Test
    public void tunnelModeRadioStoresItsIndex() {
        RadioGroup modes = (RadioGroup) view(R.id.me);
        // Checking the fourth child stores 3, so the stored value is the child's position and not
        // its view id.
        modes.check(modes.getChildAt(3).getId());
        assertEquals(3, prefs.getInt(t(-2211663826054L), -1));
    }

    @Test
    public void newerConfigIsStoredAndReloaded() throws Exception {
        // The update body is a base64-encoded JSON object holding only a version; 1.2 is newer
        // than the current 1.0, so the update is saved.
        String body = android.util.Base64.encodeToString(
                ("{\"" + t(-90168299080838L) + "\":\"1.2\"}").getBytes(), android.util.Base64.NO_WRAP);
        // The answer arrives asynchronously, so the wait below keeps idling the looper until the
        // expected toast appears.
        serve(18462, "/update", body);
        view(R.id.oi).performClick();
        File zip = new File(activity.getFilesDir(), t(-90202658819206L));
        assertTrue(Harness.await(() -> t(-86491807075462L).equals(ShadowToast.getTextOfLatestToast())));
        // The saved zip must contain the named entry, and the lists reload from it with the same
        // counts as before.
        assertNotNull(new ZipFile(zip).getFileHeader(t(-90279968230534L)));
        assertEquals(4, activity.serverGroups.size());
        assertEquals(3, activity.servers.size());
    }

    @Test
    public void olderConfigGivesDialogWhenAsked() throws Exception {
        String body = android.util.Base64.encodeToString(
                ("{\"" + t(-90168299080838L) + "\":\"0.9\"}").getBytes(), android.util.Base64.NO_WRAP);
        serve(18462, "/update", body);
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(R.id.hr, 0);
        // The menu entry turns on showDialogs before the check runs, and the dialog message ends
        // with the current version, 1.0.
        assertTrue(activity.showDialogs);
        assertTrue(Harness.await(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(t(-86603476225158L) + "1.0", dialogMessage());
        assertFalse(new File(activity.getFilesDir(), t(-90202658819206L)).exists());
    }

    @Test
    public void proxyCheckDialogStartsTheCheckAndCloses() {
        view(R.id.gc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(t(-90305738034310L), ((TextView) dialog.findViewById(R.id.gd)).getText().toString());
        // Starting the check replaces the status text and disables the start button; the close
        // button then dismisses the dialog.
        dialog.findViewById(R.id.cd).performClick();
        assertEquals(t(-84142459964550L), ((TextView) dialog.findViewById(R.id.gd)).getText().toString());
        assertFalse(dialog.findViewById(R.id.cd).isEnabled());
        dialog.findViewById(R.id.ct).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped as drawing would. */
    void settleDrawer() {
        // Twenty steps of 50 ms advance the clock by one second in all, and each step calls
        // computeScroll so the drawer actually moves.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.drawerLayout.computeScroll();
        }
    }

    @Test
    public void drawerOpensClosesAndItsButtonsAct() {
        // Both opening and closing need the settling step before isDrawerOpen reflects the new
        // state.
        view(R.id.jf).performClick();
        settleDrawer();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        view(R.id.cr).performClick();
        settleDrawer();
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        view(R.id.j9).performClick();
        assertEquals("About this sample config", dialogMessage());
        view(R.id.ez).performClick();
        // Each getNextStartedActivity call takes one intent off the queue, so the link intent is
        // read first and the app intent second.
        Intent link = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(t(-82364343504006L), link.getAction());
        assertEquals(t(-82480307620998L), link.getDataString());
        view(R.id.jw).performClick();
        Intent app = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(t(-141145265917062L), app.getComponent().getClassName());
        // Here the button shows a toast and also turns on showDialogs.
        view(R.id.oi).performClick();
        assertEquals(t(-82746595593350L), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.showDialogs);
    }

    @Test
    public void navigationMenuOpensLinkAndApp() {
        NavigationView nav = (NavigationView) view(R.id.nav_view);
        // Menu items are triggered by id without drawing the menu.
        nav.getMenu().performIdentifierAction(R.id.hp, 0);
        assertEquals(t(-86195454332038L), shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        nav.getMenu().performIdentifierAction(R.id.hq, 0);
        Intent app = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(t(-85894806621318L), app.getAction());
        assertEquals(t(-85761662635142L), app.getComponent().getClassName());
    }

    /**
     * The reward stops after its grant at RewardListener's ConnectivityManager line: the service
     * name is hidden, so getSystemService returns null.
     */
    @Test
    public void rewardAddsTwoHoursUnderTheCapElseDialog() {
        // The 7300 read below equals this 100 plus two hours, or 7200 seconds.
        prefs.edit().putInt(t(-85134597409926L), 100).commit();
        // The exception is expected, so assertThrows lets the test go on to check what was granted
        // before the throw.
        assertThrows(NullPointerException.class, () -> view(R.id.b6).performClick());
        assertEquals(7300, prefs.getInt(t(-85100237671558L), 0));
        assertEquals(t(-81767343049862L), ShadowToast.getTextOfLatestToast());

        // 73 × 3600 = 262800 seconds puts the total over the cap, so nothing is added and a dialog
        // appears; the result key is set to 0 first so that any addition would show.
        prefs.edit().putInt(t(-85065877933190L), 73 * 3600).putInt(t(-85100237671558L), 0).commit();
        assertThrows(NullPointerException.class, () -> view(R.id.b6).performClick());
        assertEquals(0, prefs.getInt(t(-85100237671558L), 0));
        assertEquals(t(-81943436708998L), dialogMessage());
    }

    @Test
    public void interstitialLoadsIsGatedAndItsCallbackReloads() {
        assertNotNull(activity.interstitialAd);
        // The rewarded ad is captured first to prove that showing the interstitial does not
        // replace it.
        Object rewarded = activity.rewardedAd;
        activity.showInterstitial();
        assertSame(rewarded, activity.rewardedAd);
        InterstitialAdCallback callback = new InterstitialAdCallback(activity);
        // Dismissal loads a new rewarded ad object, while a failed show clears it to null; a null
        // error argument does not throw.
        callback.onAdDismissedFullScreenContent();
        assertNotNull(activity.rewardedAd);
        assertNotSame(rewarded, activity.rewardedAd);
        callback.onAdFailedToShowFullScreenContent(null);
        assertNull(activity.rewardedAd);
    }

    @Test
    public void countdownSpendsTimeAndDisconnectsWhenUp() {
        // 3,000,000 seconds is about 34.7 days; half a second of clock time lowers it by exactly
        // one tick.
        activity.countdown.startCountdown(3_000_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.countdown.started);
        assertEquals(3_000_000 - 1, activity.countdown.remainingSeconds);
        assertEquals(t(-85001453423750L), activity.timeLabel.getText().toString());
        // Disconnect stops this long countdown before the short one starts.
        view(R.id.e0).performClick();

        activity.countdown.startCountdown(2);
        // isFinishing has been true since startup because of the installer gate, so it is cleared
        // before this countdown runs out.
        shadowOf(activity).resetIsFinishing();
        // Three seconds covers the two-second countdown; when it ends, a counter key holds 1, the
        // countdown stops and the connect button returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, prefs.getInt(t(-85203316886662L), 0));
        assertFalse(activity.countdown.started);
        assertEquals(View.VISIBLE, view(R.id.cz).getVisibility());
    }

    @Test
    @Config(shadows = QueuedRequests.class)
    public void licenceRequestIsSentAndARefusalDisconnects() throws Exception {
        // With QueuedRequests active, the click only queues the licence request, so nothing
        // reaches the network.
        view(R.id.cz).performClick();
        StringRequest licence = null;
        for (Request<?> request : QueuedRequests.requests) {
            // The licence request is found by its exact URL among everything queued; if several
            // match, the last one is kept.
            if (request.getUrl().equals(t(-88665060527238L))) {
                licence = (StringRequest) request;
            }
        }
        assertNotNull(licence);
        // deliverResponse is protected in Volley's StringRequest, so reflection hands over the
        // refusal body as the response.
        Method deliver = StringRequest.class.getDeclaredMethod("deliverResponse", String.class);
        deliver.setAccessible(true);
        deliver.invoke(licence, "{\"" + t(-82819610037382L) + "\":\"" + t(-82875444612230L) + "\"}");
        // The looper is idled so the disconnect and its dialog take effect before the checks.
        idle();
        assertEquals(R.string.ho, activity.tunnelService.statusResId);
        assertEquals(t(-89158981766278L), dialogMessage());
        assertTrue(prefs.getBoolean(t(-2950398200966L), false));
        assertEquals(View.VISIBLE, view(R.id.nx).getVisibility());
    }

    @Test
    public void tunnelStatusAndLogLinesReachTheScreen() {
        // The rows are counted first because the sample config already adds entries, so the new
        // line must land at index rows.
        int rows = activity.logAdapter.getCount();
        activity.tunnelService.log("tunnel line");
        activity.tunnelService.showStatus(R.string.hl);
        idle();
        assertEquals(rows + 1, activity.logAdapter.getCount());
        assertEquals("tunnel line", activity.logEntries.get(rows).text);
        assertEquals(activity.getString(R.string.hl), text(R.id.mm));
        assertTrue(prefs.getBoolean(t(-2950398200966L), false));
    }

    @Test
    public void statusNoticeWithFlagSetShowsItsMessage() throws Exception {
        // The server must be listening before a new activity starts, because that activity's
        // status fetch runs during startup.
        serve(18461, "/status", "{\"" + activity.getString(R.string.a7) + "\":true,\"Message\":\"Maintenance\"}");
        // This replaces the activity from start(), which was built before the server existed.
        activity = Harness.startMain();
        assertTrue(Harness.await(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("Maintenance", dialogMessage());
    }

    @Test
    public void backMovesTaskToBack() {
        // Cleared because the startup gate had already marked the activity finishing, so the check
        // below reflects the back press alone.
        shadowOf(activity).resetIsFinishing();
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(activity.isFinishing());
    }
}
