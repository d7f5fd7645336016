/*
 * Runs a loopback proxy: onStartCommand binds a ServerSocket and starts an accept thread, then
 * starts SSHTunnelService. Each accepted client gets its own thread in handle, which reads the
 * request head, connects a protected socket to the configured host and port, wraps it in TLS for
 * some modes, sends the payload or the head, and then relays bytes both ways on two threads. Every
 * socket opened is kept in the shared sockets list, so ShutdownTask can close them all; close()
 * both closes a socket and drops it from that list.
 */
package renz.javacodez.vpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecryptor;
import app.vpn.AppInfo;
import app.vpn.PrefsManager;

/**
 * The local HTTP injector: listens on 127.0.0.1 at PrefsManager.proxyPort, carries each client to
 * the remote server (after the configured payload, or inside TLS with the server name) and starts
 * the SSH tunnel that logs in through it.
 */
public class InjectorService extends Service {

    public static boolean running;
    public int status;
    public ServerSocket serverSocket;
    /**
     * Written by the accept thread, every handler and relay thread, and ShutdownTask, hence a
     * copy-on-write list.
     */
    public final List<Socket> sockets = new CopyOnWriteArrayList<>();
    public PrefsManager settings;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, or a redelivered null intent, leaves the service idle.
        if (intent != null && StringDecryptor.decrypt(-88519031639174L).equals(intent.getAction())) {
            settings = PrefsManager.getInstance(this);
            try {
                serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                // Bound to the loopback address, so only processes on the device can connect.
                serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PrefsManager.proxyPort));
            } catch (IOException e) {
                log(e.getMessage());
                // On a bind failure the tunnel service is never started.
                return START_NOT_STICKY;
            }
            running = true;
            new Thread(this::acceptClients).start();
            // Started only after the listener is bound and its accept thread is running.
            startService(new Intent(this, SSHTunnelService.class).setAction(StringDecryptor.decrypt(-72790861401222L)));
        }
        return START_NOT_STICKY;
    }

    public void acceptClients() {
        ServerSocket listener = serverSocket;
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                sockets.add(client);
                new Thread(() -> handle(client)).start();
            } catch (IOException e) {
                // Closing the listener makes accept() throw, which ends this thread.
                return;
            }
        }
    }

    /** Reads the client's request head, opens the remote side and relays both ways. */
    public void handle(Socket client) {
        // Tracked before connecting, so a shutdown can close it even while connect() is still
        // waiting.
        Socket remote = new Socket();
        sockets.add(remote);
        try {
            // Read one byte at a time up to the blank line, so any bytes after the head stay in
            // the stream for the relay.
            byte[] head = readHead(client.getInputStream());
            if (AppInfo.callback != null) {
                // Protection has to happen before connect() for the socket to bypass the VPN.
                AppInfo.callback.protectSocket(remote);
            }
            String host = settings.settings.getString(StringDecryptor.decrypt(-2752829705350L), "");
            // A missing port yields "0", and a non-numeric value throws NumberFormatException,
            // which the catch below handles.
            int port = Integer.parseInt(settings.settings.getString(StringDecryptor.decrypt(-2800074345606L), "0"));
            // Gives up after 30000 ms.
            remote.connect(new InetSocketAddress(host, port), 30000);
            int mode = settings.getConnectionMode();
            if (mode == 2 || mode == 5) {
                SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                        .createSocket(remote, settings.getAltHost(), port, true);
                SSLParameters parameters = tls.getSSLParameters();
                // The SNI name sent is getAltHost(), not the host connected to.
                parameters.setServerNames(java.util.Collections.singletonList(new SNIHostName(settings.getAltHost())));
                tls.setSSLParameters(parameters);
                tls.startHandshake();
                sockets.add(tls);
                remote = tls;
            }
            String payload = settings.settings.getString(StringDecryptor.decrypt(-2439297092742L), "");
            OutputStream out = remote.getOutputStream();
            // If a payload is configured, the client's head is dropped and the payload goes first;
            // getBytes() uses the platform's default charset.
            out.write(payload.isEmpty() ? head : payload.getBytes());
            out.flush();
            Socket target = remote;
            new Thread(() -> relay(target, client)).start();
            // remote-to-client runs on a new thread while this thread copies client-to-remote.
            relay(client, target);
        } catch (Exception e) {
            log(e.getMessage());
            // Reached on any failure before the relays start, such as a bad port, a timeout or a
            // handshake error.
            close(client);
            close(remote);
        }
    }

    /** Copies bytes from one socket to the other until either side closes, then closes both. */
    public void relay(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                // Each chunk is flushed at once, so small interactive writes are not held back.
                out.flush();
            }
        } catch (IOException ignored) {
        }
        // Closing both sides makes the read in the opposite relay fail, so that thread ends too.
        close(from);
        close(to);
    }

    /** The request head up to and with the blank line that ends it. */
    public static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // matched counts how much of CR LF CR LF has been seen, with even counts expecting CR and
        // odd ones LF. For "A\r\n\r\n" it goes 0,1,2,3,4 and stops. In "\r\n\r\r", the last CR
        // resets the count to 1, not 0, since it may start a new terminator. At EOF, the bytes
        // read so far are returned.
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    public void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        // Removed even when close() threw.
        sockets.remove(socket);
    }

    public void log(String message) {
        Log.i("InjectorService", String.valueOf(message));
    }

    public class LocalBinder extends Binder {
        public InjectorService getService() {
            return InjectorService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives in-process clients direct access to this service instance.
        return new LocalBinder();
    }
}
