/*
 * Checks RouteList.getRoutes, RouteEntry.contains, CidrAddress parsing and AddressPool's choice
 * against the device's real interfaces.
 */
package app.vpn;

import static org.junit.Assert.*;

import app.crypto.StringDecryptor;
import java.net.*;
import java.util.*;
import org.junit.Test;
import app.vpn.RouteList.RouteEntry;

public class RouteListTest {
    static RouteEntry e(String ip, int prefix, boolean in) {
        return new RouteEntry(new CidrAddress<>(ip, prefix), in);
    }

    static RouteEntry e(String ip) {
        // A single address as an included /32, so contains() tests whether a route covers it.
        return e(ip, 32, true);
    }

    /** 0/0 less private ranges: all else routed, none inside. */
    @Test
    public void routesSkipExcludedRanges() {
        RouteList list = new RouteList();
        // The whole IPv4 space minus the three private blocks.
        list.entries.addAll(List.of(e("0.0.0.0", 0, true), e("10.0.0.0", 8, false),
                e("172.16.0.0", 12, false), e("192.168.0.0", 16, false)));
        List<RouteEntry> routes = list.getRoutes();
        // Addresses just outside each excluded block, plus both ends of the space, must each be
        // covered by some route.
        for (String ip : ("0.0.0.0 9.255.255.255 11.0.0.0 172.15.255.255 172.32.0.0 192.167.255.255"
                + " 192.169.0.0 255.255.255.255").split(" "))
            assertTrue(ip, routes.stream().anyMatch(r -> r.contains(e(ip))));
        // The first and last address of each excluded block must not be covered.
        for (String ip : ("10.0.0.0 10.255.255.255 172.16.0.0 172.31.255.255 192.168.0.0"
                + " 192.168.255.255").split(" "))
            assertFalse(ip, routes.stream().anyMatch(r -> r.contains(e(ip))));
    }

    /** contains() only for a range wholly inside; bad IPs throw. */
    @Test
    public void containsAndParsing() {
        RouteEntry ten = e("10.0.0.0", 8, true);
        assertTrue(ten.contains(e("10.1.0.0", 16, true)));
        assertFalse(ten.contains(e("11.0.0.0", 16, true)));
        assertFalse(ten.contains(e("10.0.0.0", 7, true)));
        // Both the StringDecryptor token and an octet above 255 must throw.
        for (String bad : new String[] {StringDecryptor.decrypt(-71631220231302L), "256.0.0.1"})
            assertThrows(IllegalArgumentException.class, () -> new CidrAddress<>(bad, 0));
    }

    /** A candidate whose network no local interface uses. */
    @Test
    public void poolPicksFreeNetwork() throws Exception {
        List<String> all = List.of("10.0.0.1", "172.16.0.1", "192.168.0.1", "169.254.1.1");
        // The constructor argument is ignored.
        int i = all.indexOf(new AddressPool(5).address);
        // The prefix is taken by the same index as the chosen address.
        RouteEntry net = e(all.get(i), new int[] {8, 12, 16, 24}[i], true);
        // No IPv4 address on any interface may fall inside the chosen network.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
            for (InetAddress a : Collections.list(nif.getInetAddresses()))
                if (a instanceof Inet4Address)
                    assertFalse(a.toString(), net.contains(e(a.getHostAddress())));
    }
}
