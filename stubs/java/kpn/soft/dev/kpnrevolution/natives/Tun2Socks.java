// Stand-in for the native tun2socks bridge: it records that it was started and with which
// arguments, and carries no traffic.
package kpn.soft.dev.kpnrevolution.natives;

import android.content.Context;
import android.os.ParcelFileDescriptor;

public final class Tun2Socks {

    private static boolean running;
    private static ParcelFileDescriptor tunFd;
    private static int mtu;
    private static String ipAddress;
    private static String vpnServer;
    private static String socksServer;
    private static String udpgwServer;
    private static String vpnServerPort;
    private static boolean udpgwTransparentDns;

    private Tun2Socks() {
    }

    public static synchronized boolean Start(Context context, ParcelFileDescriptor fd, int mtuValue,
            String ip, String server, String socks, String udpgw, String serverPort,
            boolean transparentDns) {
        tunFd = fd;
        mtu = mtuValue;
        ipAddress = ip;
        vpnServer = server;
        socksServer = socks;
        udpgwServer = udpgw;
        vpnServerPort = serverPort;
        udpgwTransparentDns = transparentDns;
        running = true;
        return true;
    }

    public static synchronized void Stop() {
        running = false;
        tunFd = null;
    }
}
