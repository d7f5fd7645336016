/*
 * Runs an Android VPN service that opens an SSH connection through an HTTP proxy, signs in with a
 * password, opens a SOCKS forwarder on local port 1080 over that connection, and then hands a TUN
 * interface to Tun2Socks, which is pointed at that SOCKS port and a UDP gateway port of 7300.
 * onStart reads the server settings and starts a thread running a ConnectTask. connectWithRetries
 * loops over connectTunnel and, on success, calls setupVpn. Listeners and the notification are
 * touched only in handleMessage: log and showStatus post messages to the Handler built in
 * onCreate. The volatile stopRequested flag and the running field are shared across threads, and
 * stopTunnel and shutdown set them to end the retry loop.
 */
package renz.javacodez.vpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionMonitor;
import com.trilead.ssh2.DynamicPortForwarder;
import com.trilead.ssh2.HTTPProxyData;
import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;
import com.trilead.ssh2.Session;

import app.crypto.StringDecryptor;

import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

import kpn.soft.dev.kpnrevolution.natives.Tun2Socks;

import myvpn.xjtunnelv2.ph.R;

import renz.javacodez.vpn.activities.MainActivity;

import app.model.LogEntry;

import app.vpn.AddressPool;
import app.vpn.AppInfo;
import app.vpn.CidrAddress;
import app.vpn.PrefsManager;
import app.vpn.RouteList;

public class SSHTunnelService extends VpnService
        implements ServerHostKeyVerifier, InteractiveCallback, AppInfo.Callback,
        ConnectionMonitor, android.os.Handler.Callback {

    /**
     * Read by the retry loop on worker threads and set from stopTunnel, shutdown and
     * connectTunnel. It is volatile so a stop made on one thread is seen by the loop's next check
     * on another thread.
     */
    public static volatile boolean stopRequested
            = false;

    static {
        StringDecryptor.decrypt(-73692804533382L);
        StringDecryptor.decrypt(-73735754206342L);
        StringDecryptor.decrypt(-73774408912006L);
        StringDecryptor.decrypt(-73851718323334L);
        stopRequested = false;
    }

    /**
     * Built in onCreate with this service as its callback, so posted messages run handleMessage on
     * the thread that created the service. log and showStatus silently drop messages while it is
     * null.
     */
    public android.os.Handler handler;
    /**
     * Last status resource id delivered through handleMessage.
     */
    public int statusResId;
    /**
     * Set true once the SSH socket connects. It stops the authentication loop in connectTunnel
     * when stopTunnel or shutdown clears it.
     */
    public boolean running = false;

    public ParcelFileDescriptor tunFd = null;
    public String username;
    public String password;
    public String host = "";

    public Connection sshConnection;
    public DynamicPortForwarder socksForwarder = null;
    public int sshPort;
    /**
     * Filled only once, by connectionLost, when there is no active network.
     */
    public String noNetworkMessage = null;
    public PowerManager.WakeLock wakeLock;
    public PrefsManager settings;
    public ServiceListener listener;
    /**
     * Log history kept on the handler thread. handleMessage empties it whenever it reaches 500
     * entries.
     */
    public ArrayDeque<LogEntry> logQueue = new ArrayDeque<>();
    public TunnelReadyListener readyListener;

    public NotificationManager notificationManager;
    public android.app.Notification.Builder notificationBuilder;

    /**
     * Called by the SSH library's connection monitor. With no active network, or when the failure
     * message contains either of two marker strings, the service stops. For any other failure it
     * reconnects instead.
     */
    @Override
    public void
    connectionLost(Throwable reason) {
        log(StringDecryptor.decrypt(-70544593505414L));
        log(StringDecryptor.decrypt(-70643377753222L) + reason.getMessage());
        boolean connectionLost = true;
        // A null active network means the device is offline, so retrying is skipped and the tunnel
        // is torn down.
        NetworkInfo activeNetInfo = ((ConnectivityManager)
                getSystemService(StringDecryptor.decrypt(-72357069704326L))).getActiveNetworkInfo();
        if (activeNetInfo == null) {
            connectionLost = false;
            if (noNetworkMessage == null)
                noNetworkMessage =
                        getString(R.string.c4);
        }
        if (!connectionLost) {
            shutdown();
            stopTunnel();
            return;
        }
        // String.valueOf turns a null message into the text "null", so contains never throws. The
        // first marker also logs the stack trace. Both markers fall through to the shutdown below.
        if (String.valueOf(reason.getMessage()).contains(StringDecryptor.decrypt(-70669147556998L)))
            Log.e(StringDecryptor.decrypt(-70785111673990L), StringDecryptor.decrypt(-70828061346950L), reason);
        else if (String.valueOf(reason.getMessage()).contains(StringDecryptor.decrypt(-70896780823686L)))
            ;
        else {
            // Runs the reconnect loop on the monitor's calling thread and returns early, so
            // shutdown is not reached.
            connectWithRetries();
            return;
        }
        shutdown();
        stopTunnel();
    }

    /**
     * Returns true only when the SSH socket connects, authentication completes and the SOCKS
     * forwarder on port 1080 is created. Any earlier failure is logged through log and returns
     * false, so connectWithRetries can try again.
     */
    public boolean
    connectTunnel() {
        try {
            // Cleared here so that an earlier stop does not make the retry loop quit after this
            // attempt.
            stopRequested = false;
            showStatus(R.string.hn);
            log(StringDecryptor.decrypt(-69913233312902L));
            log(StringDecryptor.decrypt(-70016312528006L));
            // Java groups this as (flag && mode 2) || mode 5. For example, mode 5 switches to the
            // alternate host on port 80 whatever the flag holds, while mode 2 does so only when
            // the flag is true.
            if (settings.settings.getBoolean(StringDecryptor.decrypt(-3152261663878L), false)
                    && settings.getConnectionMode() == 2 || settings.getConnectionMode() == 5) {
                host = settings.getAltHost();
                sshPort = 80;
            }
            sshConnection =
                    new Connection(host, sshPort);
            // The SSH connection goes through an HTTP proxy whose port comes from the static
            // PrefsManager.proxyPort.
            HTTPProxyData proxyData =
                    new HTTPProxyData(StringDecryptor.decrypt(-70123686710406L),
                            PrefsManager.proxyPort);
            sshConnection.setProxyData(proxyData);
            sshConnection.setCompression(true);
            sshConnection.addConnectionMonitor(this);
            // Passes this service as the host key verifier, with 60-second connect and
            // key-exchange timeouts.
            sshConnection.connect(this, 60000,
                    60000);
            running = true;
        } catch (Exception e) {
            log(StringDecryptor.decrypt(-70166636383366L) + e.getMessage());
            return false;
        }
        try {
            int attempts = 0;
            // Because of attempts++ < 1, authenticate runs at most once: the first check sees 0
            // and then increments the counter, and the second sees 1 and stops. The loop also ends
            // early if running is cleared or authentication finishes.
            while (running && !sshConnection.isAuthenticationComplete() && attempts++ < 1) {
                authenticate();
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            return false;
        }
        boolean connected = false;
        if (sshConnection.isAuthenticationComplete()) {
            try {
                // Port 1080 must match the SOCKS address that setupVpn gives to Tun2Socks.
                socksForwarder =
                        sshConnection.createDynamicPortForwarder(1080);
                log(StringDecryptor.decrypt(-71313392651398L));
                connected = true;
            } catch (Exception e) {
                log(StringDecryptor.decrypt(-71394997030022L) + e.getMessage());
                Log.e(StringDecryptor.decrypt(-71420766833798L), StringDecryptor.decrypt(-71463716506758L), e);
            }
        }
        return connected;
    }

    /**
     * Tries password authentication only when the server lists the method named by the decrypted
     * string for this user. Failures and exceptions are only logged and shown as status, and
     * connectTunnel then checks isAuthenticationComplete itself.
     */
    public final void
    authenticate() {
        try {
            if (sshConnection.isAuthMethodAvailable(username, StringDecryptor.decrypt(-70192406187142L))) {
                log(StringDecryptor.decrypt(-70231060892806L));
                showStatus(R.string.hk);
                if (sshConnection.authenticateWithPassword(username,
                        password))
                    log(StringDecryptor.decrypt(-70334140107910L));
                else {
                    showStatus(R.string.hl);
                    log(StringDecryptor.decrypt(-70450104224902L));
                }
            }
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    /**
     * Builds and opens the TUN interface, then starts Tun2Socks on it. It must run after
     * connectTunnel has created the SOCKS forwarder on port 1080.
     */
    public final void
    setupVpn() {
        AddressPool tunVpnAddressProvider = new AddressPool(5);
        String localTunVpnAddress = tunVpnAddressProvider.address;
        int addressWidth = (localTunVpnAddress.compareTo("10.0.0.1") == 0) ? 8 : ((localTunVpnAddress.compareTo("172.16.0.1") == 0) ? 12 : ((localTunVpnAddress.compareTo("192.168.0.1") == 0) ? 16 : ((localTunVpnAddress.compareTo("169.254.1.1") == 0) ? 24 : 0)));
        String remoteTunVpnAddress = (localTunVpnAddress.compareTo("10.0.0.1") == 0) ? "10.0.0.2" : ((localTunVpnAddress.compareTo("172.16.0.1") == 0) ? "172.16.0.2" : ((localTunVpnAddress.compareTo("192.168.0.1") == 0) ? "192.168.0.2" : ((localTunVpnAddress.compareTo("169.254.1.1") == 0) ? "169.254.1.2" : null)));
        Locale.setDefault(new Locale(StringDecryptor.decrypt(-71618335329414L)));
        Builder tunVpnBuilder = new Builder();
        tunVpnBuilder.setSession(getString(R.string.a7));
        tunVpnBuilder.addAddress(localTunVpnAddress, addressWidth);
        tunVpnBuilder.setMtu(1500);
        // Four candidate routes with prefix lengths 0, 8, 16 and 12.
        RouteList allowedClientRoutes = new RouteList();
        allowedClientRoutes.entries.add(new RouteList.RouteEntry(new CidrAddress<>(StringDecryptor.decrypt(-71631220231302L), 0), true));
        allowedClientRoutes.entries.add(new RouteList.RouteEntry(new CidrAddress<>(StringDecryptor.decrypt(-71665579969670L), 8), false));
        allowedClientRoutes.entries.add(new RouteList.RouteEntry(new CidrAddress<>(StringDecryptor.decrypt(-71704234675334L), 16), false));
        allowedClientRoutes.entries.add(new RouteList.RouteEntry(new CidrAddress<>(StringDecryptor.decrypt(-71755774282886L), 12), false));
        try {
            // A route returned by getRoutes is added to the builder only when this /3 entry does
            // not contain it. A failure here is logged, and the interface is still established
            // with whatever routes were already added.
            RouteList.RouteEntry entry =
                    new RouteList.RouteEntry(new CidrAddress(StringDecryptor.decrypt(-71803018923142L), 3), true);
            for (RouteList.RouteEntry route : allowedClientRoutes.getRoutes()) {
                // Skip routes that fall inside the excluded range
                if (!entry.contains(route))
                    tunVpnBuilder.addRoute(route.getAddress(), route.prefixLength);
            }
        } catch (Exception e) {
            log(StringDecryptor.decrypt(-71845968596102L) + e.getMessage());
        }
        // The descriptor is kept in tunFd so that closeConnections can close it later.
        tunFd = tunVpnBuilder.establish();
        log(StringDecryptor.decrypt(-71940457876614L));
        int mtu = 1500;
        // The SOCKS port 1080 matches the forwarder created in connectTunnel. Port 7300 is the UDP
        // gateway port passed to Tun2Socks.
        String socksServer = StringDecryptor.decrypt(-72159501208710L) +
                Integer.toString(1080);
        String udpgwServer = StringDecryptor.decrypt(-72206745848966L) +
                Integer.toString(7300);
        boolean udpgwTransparentDNS = true;
        String vpnServer = StringDecryptor.decrypt(-72253990489222L);
        String vpnServerPort = StringDecryptor.decrypt(-72314120031366L);
        // The peer address from the pool is passed as the router address, together with the MTU of
        // 1500 that was also set on the builder.
        Tun2Socks.Start(this, tunFd, mtu, remoteTunVpnAddress, vpnServer, socksServer, udpgwServer, vpnServerPort, udpgwTransparentDNS);
    }

    @Override
    public void
    onCreate() {
        super.onCreate();
        Locale.setDefault(new Locale(StringDecryptor.decrypt(-72412904279174L)));
        // Must exist before any log or showStatus call, because both return without doing anything
        // while handler is null.
        handler = new android.os.Handler(this);
    }

    /**
     * Dispatches on the intent action: start a connection, stop the tunnel, or reconnect on a new
     * thread. A null intent is ignored.
     */
    @Override
    public void
    onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null)
            return;
        String action = intent.getAction();
        if (action.equals(StringDecryptor.decrypt(-72790861401222L))) {
            // Registers this service for the protectSocket callback before any socket is opened.
            AppInfo.callback = this;
            settings = PrefsManager.getInstance(this);
            host = settings.getServerAddress();
            sshPort = Integer.parseInt(settings.settings.getString(StringDecryptor.decrypt(-1365555268742L),
                    StringDecryptor.decrypt(-1404209974406L)));
            int mode = settings.getConnectionMode();
            // Modes 3, 4 and 5 read the SSH port from a different preference key.
            if ((mode == 3) || (mode == 4) || (mode == 5))
                sshPort =
                        Integer.parseInt(settings.settings.getString(StringDecryptor.decrypt(-1421389843590L),
                                StringDecryptor.decrypt(-1460044549254L)));
            // Credentials come from PrefsManager getters when isConnected is false, and from raw
            // preference keys otherwise.
            if (!settings.isConnected()) {
                username = settings.getUsername();
                password =
                        settings.getPassword();
            } else {
                username =
                        settings.settings.getString(StringDecryptor.decrypt(-2847318985862L), StringDecryptor.decrypt(-2894563626118L));
                password =
                        settings.settings.getString(StringDecryptor.decrypt(-2898858593414L), StringDecryptor.decrypt(-2946103233670L));
            }
            PowerManager power =
                    (PowerManager) getSystemService(StringDecryptor.decrypt(-72949775191174L));
            // Releases any lock still held from an earlier start, so that replacing the field does
            // not leave a held lock behind.
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
            wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, String.format(
                    StringDecryptor.decrypt(-72975544994950L), getPackageName(), StringDecryptor.decrypt(-73001314798726L)));
            log(StringDecryptor.decrypt(-73044264471686L));
            wakeLock.acquire();
            log(StringDecryptor.decrypt(-73117278915718L));
            // The connection work runs off the calling thread because connect and authentication
            // block on the network.
            Thread tunnelThread = new Thread(new ConnectTask(this));
            tunnelThread.start();
        } else if (action.equals(StringDecryptor.decrypt(-72868170812550L))) {
            stopTunnel();
        } else if (action.equals(StringDecryptor.decrypt(-72906825518214L))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SSHTunnelService.this.connectWithRetries();
                }
            }).start();
        }
    }

    /**
     * Callback registered through AppInfo.callback. VpnService.protect keeps the socket's traffic
     * outside the VPN, so it does not loop back into the tunnel.
     */
    @Override
    public boolean
    protectSocket(Socket socket) {
        return protect(socket);
    }

    /**
     * Each close is attempted on its own, so that a failure closing one resource does not stop the
     * rest from closing. Null fields are skipped.
     */
    public final void closeConnections() {
        if (tunFd != null) {
            try {
                tunFd.close();
            } catch (Exception ignore) {
            }
        }
        try {
            if (socksForwarder != null)
                socksForwarder.close();
        } catch (Exception ignore) {
        }
        if (sshConnection != null)
            sshConnection.close();
    }

    /**
     * The default id is the one handleMessage treats as stopped, which takes the service out of
     * the foreground.
     */
    public class StatusMessage {
        public int messageResId = R.string.ho;
    }

    /**
     * Gives clients bound in the same process the service instance itself.
     */
    public class LocalBinder extends Binder {
        public SSHTunnelService getService() {
            return SSHTunnelService.this;
        }
    }

    @Override
    public IBinder
    onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Safe to call from any thread. The id is delivered later on the handler thread as message 1.
     */
    public final void
    showStatus(int messageResId) {
        if (handler == null)
            return;
        StatusMessage message = new StatusMessage();
        message.messageResId = messageResId;
        Message m = handler.obtainMessage(1, message);
        handler.sendMessage(m);
    }

    /**
     * Before posting, replaces the first of host or alternate host found in the text with its
     * PrefsManager.mask form. Only one of the two is masked per message. Requires settings to be
     * set once the message does not contain host.
     */
    public void
    log(String message) {
        if (handler == null)
            return;
        // Hide server host names in log output
        if (message.contains(host)) {
            message = message.replace(host, PrefsManager.mask(host));
        } else if (message.contains(settings.getAltHost())) {
            message = message.replace(settings.getAltHost(), PrefsManager.mask(settings.getAltHost()));
        }
        LogEntry entry = new LogEntry();
        entry.text = message;
        handler.sendMessage(handler.obtainMessage(0, entry));
    }

    @Override
    public boolean
    handleMessage(Message msg) {
        // Message 0 carries a log entry, 1 carries a status and 2 signals that the tunnel is
        // ready. listener and readyListener are called without null checks, so they must be set
        // before such messages arrive.
        switch (msg.what) {
            case 2:
                readyListener.onTunnelReady();
                break;
            case 1:
                StatusMessage status = (StatusMessage) msg.obj;
                // The stop and failure statuses remove the foreground notification. Every other
                // status rebuilds the notification and keeps the service in the foreground.
                if (status.messageResId == R.string.ho
                        || status.messageResId == R.string.hl) {
                    {
                        stopForeground(true);
                    }
                } else {
                    notificationManager =
                            (NotificationManager) getSystemService(StringDecryptor.decrypt(-73499531005062L));
                    notificationBuilder = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = StringDecryptor.decrypt(-73572545449094L);
                        CharSequence channelName = StringDecryptor.decrypt(-73589725318278L);
                        int importance = NotificationManager.IMPORTANCE_LOW;
                        NotificationChannel chan = new NotificationChannel(
                                channelId, channelName, importance);
                        chan.setShowBadge(true);
                        notificationManager.createNotificationChannel(chan);
                        notificationBuilder = new android.app.Notification.Builder(this, StringDecryptor.decrypt(-73555365579910L));
                    } else {
                        notificationBuilder = new android.app.Notification.Builder(this);
                    }
                    notificationBuilder.setContentTitle(this.getString(R.string.a7));
                    notificationBuilder.setContentText(this.getString(status.messageResId));
                    notificationBuilder.setSmallIcon(R.drawable.ic_app_icon);
                    notificationBuilder.setOnlyAlertOnce(true);
                    notificationBuilder.setOngoing(true);
                    notificationBuilder.setWhen(new Date().getTime());
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // From Android 12 a PendingIntent must state whether it is mutable. Older
                    // versions get no flag.
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                    PendingIntent pi = PendingIntent.getActivity(this, 0, intent, flags);
                    notificationBuilder.setContentIntent(pi);
                    android.app.Notification notification =
                            notificationBuilder.getNotification();
                    // The same id 1 is used for notify and startForeground, so each status
                    // replaces the one ongoing notification.
                    notificationManager.notify(1, notification);
                    this.startForeground(1, notification);
                }
                this.statusResId = status.messageResId;

                listener.onStatusChanged(statusResId);
                break;
            case 0:
                LogEntry entry = (LogEntry) msg.obj;
                listener.onLogEntry(entry);
                Log.i(StringDecryptor.decrypt(-73426516561030L), entry.text);
                logQueue.addLast(entry);
                // For example, the 500th entry brings the size to 500 and the whole history is
                // dropped, so at most 499 entries are kept between clears.
                if (logQueue.size() == 500)
                    logQueue.clear();
                break;
        }
        return true;
    }

    /**
     * Sets the stop flags first, so connectWithRetries exits at its next check. The socket closes
     * and Tun2Socks.Stop run on a separate thread so they do not block the caller. The final stop
     * status then removes the foreground notification through handleMessage.
     */
    public void
    stopTunnel() {
        stopRequested = true;
        running = false;
        new Thread(new Runnable() {
            public void run() {
                closeConnections();
                Tun2Socks.Stop();
            }
        }).start();
        if (wakeLock != null &&
                wakeLock.isHeld()) {
            wakeLock.release();
            log(StringDecryptor.decrypt(-72425789181062L));
        }
        log(StringDecryptor.decrypt(-72498803625094L));
        log(StringDecryptor.decrypt(-72580408003718L));
        showStatus(R.string.ho);
        stopSelf();
    }

    /**
     * Up to 100 attempts, one second apart. Each attempt first closes any leftover connections. On
     * success it opens the VPN and posts message 2, which handleMessage turns into onTunnelReady.
     */
    public void
    connectWithRetries() {
        for (int attempt = 1; attempt <= 100; ++attempt) {
            // Checked before every attempt, so stopTunnel or shutdown ends the loop within one
            // attempt.
            if (stopRequested)
                return;
            closeConnections();
            log(StringDecryptor.decrypt(-71017039907974L) + attempt);
            log(StringDecryptor.decrypt(-71085759384710L));
            showStatus(R.string.hp);
            if (this.connectTunnel()) {
                showStatus(R.string.hm);
                log(StringDecryptor.decrypt(-71184543632518L));
                setupVpn();
                handler.sendEmptyMessage(2);
                return;
            }
            log(StringDecryptor.decrypt(-71257558076550L));
            try {
                Thread.sleep(1000);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stops the service without closing the SSH, SOCKS or TUN resources. connectionLost follows it
     * with stopTunnel to close them.
     */
    public void shutdown() {
        log(StringDecryptor.decrypt(-73228948065414L));
        running = false;
        stopRequested =
                true;
        stopForeground(true);
        stopSelf();
    }

    /**
     * Logs the server key's hex fingerprint and accepts the key. It rejects the key only if
     * computing the fingerprint throws.
     */
    @Override
    public boolean
    verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm,
                        byte[] serverHostKey) {
        try {
            String fingerprint =
                    KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey);
            log(StringDecryptor.decrypt(-73306257476742L) + fingerprint);
        } catch (Exception e) {
            log(StringDecryptor.decrypt(-73400746757254L) + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Answers with the password each prompt whose lower-cased text contains the marker string.
     * Every other prompt's answer stays null. The array length follows numPrompts.
     */
    @Override
    public String[]
    replyToChallenge(String name, String instruction, int numPrompts,
                     String[] prompt, boolean[] echo) {
        String[] response = new String[numPrompts];
        for (int a = 0; a < response.length; ++a) {
            if (prompt[a].toLowerCase().contains(StringDecryptor.decrypt(-73190293359750L)))
                response[a] = password;
        }
        return response;
    }

    public interface ServiceListener {
        void onStatusChanged(int resourceId);

        void onLogEntry(LogEntry entry);
    }

    public interface TunnelReadyListener {
        void onTunnelReady();
    }
}
