/*
 * Runs the injector service against a local listener acting as the remote host, and checks what it
 * forwards from a client connected to its proxy port. setUp clears static state, opens the remote
 * listener on a free loopback port, picks a free proxy port, stores the settings the service
 * reads, and then starts the service with its start action. tearDown runs ShutdownTask and closes
 * the listener.
 */
package renz.javacodez.vpn.service;

import static app.crypto.StringDecryptor.decrypt;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.vpn.AppInfo;
import app.vpn.PrefsManager;
import injector.ShutdownTask;
import java.io.DataInputStream;
import java.net.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import renz.javacodez.vpn.Harness;

@RunWith(RobolectricTestRunner.class)
public class InjectorServiceTest {
    /**
     * When a payload is set, the remote receives the payload in place of this head; when none is
     * set, it receives the head itself.
     */
    static final String HEAD = "CONNECT h:22 HTTP/1.0\r\n\r\n";
    static final InetAddress LO = InetAddress.getLoopbackAddress();
    ServerSocket remote;
    InjectorService service;

    @Before public void setUp() throws Exception {
        PrefsManager.instance = null;
        InjectorService.running = false;
        AppInfo.callback = null;
        remote = new ServerSocket(0, 50, LO);
        remote.setSoTimeout(5000);
        // A throwaway socket finds a free port and is closed at once, so the port stays free
        // unless something else takes it in between.
        try (ServerSocket s = new ServerSocket(0, 50, LO)) { PrefsManager.proxyPort = s.getLocalPort(); }
        set(0, "PAY", "");
        service = Robolectric.buildService(InjectorService.class,
                new Intent().setAction(decrypt(-88519031639174L))).create().startCommand(0, 0).get();
    }

    @After public void tearDown() throws Exception {
        new ShutdownTask(service).run();
        remote.close();
    }

    /**
     * Stores host, port, payload, mode and SNI in one commit, with host and port always pointing
     * at the remote listener.
     */
    void set(int mode, String payload, String sni) {
        PrefsManager.getInstance(Harness.context()).editor
                .putString(decrypt(-2752829705350L), "127.0.0.1")
                .putString(decrypt(-2800074345606L), "" + remote.getLocalPort())
                .putString(decrypt(-2439297092742L), payload)
                .putInt(decrypt(-2211663826054L), mode)
                .putString(decrypt(-2495131667590L), sni).commit();
    }

    Socket client(String extra) throws Exception {
        Socket c = new Socket(LO, PrefsManager.proxyPort);
        c.setSoTimeout(5000);
        c.getOutputStream().write((HEAD + extra).getBytes());
        return c;
    }

    @Test public void relaysAfterPayloadStartsTunnelAndStops() throws Exception {
        // Starting the injector also starts the tunnel service with its start action.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SSHTunnelService.class.getName(), next.getComponent().getClassName());
        assertEquals(decrypt(-72790861401222L), next.getAction());
        assertTrue(InjectorService.running);
        try (Socket c = client("ab"); Socket r = remote.accept()) {
            r.setSoTimeout(5000);
            // "PAY" replaces the head and the extra "ab" follows unchanged, five bytes in all,
            // while the remote's "cd" travels back to the client.
            assertEquals("PAYab", new String(r.getInputStream().readNBytes(5)));
            r.getOutputStream().write("cd".getBytes());
            assertEquals("cd", new String(c.getInputStream().readNBytes(2)));
        }
        new ShutdownTask(service).run();
        // After shutdown, the proxy port must refuse connections within await's limit; a
        // connection that still succeeds makes the loop try again.
        assertTrue(Harness.await(() -> {
            try (Socket late = new Socket(LO, PrefsManager.proxyPort)) {
                return false; // the kernel may finish a handshake while the close is under way
            } catch (java.io.IOException refused) {
                return true;
            }
        }));
    }

    @Test public void sendsHeadWithoutPayloadAndTlsHelloWithSniInModes2And5() throws Exception {
        set(0, "", "");
        try (Socket c = client(""); Socket r = remote.accept()) {
            r.setSoTimeout(5000);
            assertEquals(HEAD, new String(r.getInputStream().readNBytes(HEAD.length())));
        }
        for (int mode : new int[] {2, 5}) {
            set(mode, "", "sni" + mode + ".example");
            try (Socket c = client(""); Socket r = remote.accept()) {
                r.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(r.getInputStream());
                // 0x16 is the TLS handshake record type; after two version bytes comes the
                // two-byte record length, and the hello must carry that mode's SNI name.
                assertEquals(0x16, in.read());
                in.skipBytes(2);
                byte[] hello = new byte[in.readUnsignedShort()];
                in.readFully(hello);
                assertTrue(new String(hello, "ISO-8859-1").contains("sni" + mode + ".example"));
            }
        }
    }
}
