package app.vpn;

/**
 * An IPv4 address with a prefix length. The type parameter is unused; it only lets callers write
 * the diamond.
 */
public class CidrAddress<T> {
    /** The address as an unsigned 32-bit value. */
    public final long address;
    public final int prefixLength;

    /** Parses a dotted quad; anything else throws IllegalArgumentException. */
    public CidrAddress(String ip, int prefixLength) {
        // The pattern guarantees four digit groups, so parseInt cannot fail and no octet is
        // negative.
        if (!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}"))
            throw new IllegalArgumentException("Not a dotted quad: " + ip);
        long value = 0;
        for (String part : ip.split("\\.")) {
            int octet = Integer.parseInt(part);
            if (octet > 255)
                throw new IllegalArgumentException("Not a dotted quad: " + ip);
            value = value << 8 | octet;
        }
        this.address = value;
        this.prefixLength = prefixLength;
    }
}
