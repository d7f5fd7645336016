package app.vpn;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Picks the local TUN address: the first candidate whose network no interface of the device
 * already uses, or the last candidate when all of them are taken.
 */
public class AddressPool {
    /**
     * Candidates are checked in order, and ADDRESSES and PREFIXES are paired by index.
     */
    private static final String[] ADDRESSES = {"10.0.0.1", "172.16.0.1", "192.168.0.1", "169.254.1.1"};
    private static final int[] PREFIXES = {8, 12, 16, 24};

    public final String address;

    /** The argument is not used. */
    public AddressPool(int unused) {
        int i = 0;
        // The last candidate is never checked, so it is the fallback even when its network is
        // taken.
        while (i < ADDRESSES.length - 1 && inUse(new CidrAddress<>(ADDRESSES[i], PREFIXES[i])))
            i++;
        address = ADDRESSES[i];
    }

    /** Whether the network of some IPv4 interface address overlaps the candidate's network. */
    private static boolean inUse(CidrAddress<?> candidate) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress ia : nif.getInterfaceAddresses()) {
                    if (!(ia.getAddress() instanceof Inet4Address))
                        continue;
                    long used = 0;
                    // The & 0xFF undoes byte sign extension, so four bytes give an unsigned 32-bit
                    // value.
                    for (byte b : ia.getAddress().getAddress())
                        used = used << 8 | (b & 0xFF);
                    // Two networks overlap when they agree on the shorter of the two prefixes
                    int prefix = Math.min(candidate.prefixLength, ia.getNetworkPrefixLength());
                    long mask = 0xFFFFFFFFL << (32 - prefix);
                    if ((used & mask) == (candidate.address & mask))
                        return true;
                }
            }
        } catch (SocketException e) {
            // Without an interface list every network counts as free
        }
        return false;
    }
}
