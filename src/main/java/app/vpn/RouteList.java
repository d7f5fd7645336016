package app.vpn;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Included and excluded IPv4 ranges, turned into the routes that cover what is included and not
 * excluded.
 */
public class RouteList {
    public final List<RouteEntry> entries = new ArrayList<>();

    /**
     * The included space less the excluded ranges, as the fewest CIDR blocks, in address order.
     */
    public Vector<RouteEntry> getRoutes() {
        // Ranges are {first, last} address pairs, both inclusive
        List<long[]> ranges = new ArrayList<>();
        // Excluded blocks are subtracted one after another, so entry order does not change the
        // result.
        for (RouteEntry entry : entries)
            if (entry.included)
                ranges.add(new long[]{entry.network, entry.last()});
        for (RouteEntry excluded : entries) {
            if (excluded.included)
                continue;
            List<long[]> left = new ArrayList<>();
            for (long[] range : ranges) {
                // Keeps the parts below and above the excluded block, so a range inside it
                // vanishes and one spanning it splits in two.
                if (range[0] < excluded.network)
                    left.add(new long[]{range[0], Math.min(range[1], excluded.network - 1)});
                if (range[1] > excluded.last())
                    left.add(new long[]{Math.max(range[0], excluded.last() + 1), range[1]});
            }
            ranges = left;
        }
        // Sorting lets the merge compare each range with only the last merged one.
        ranges.sort(Comparator.comparingLong(range -> range[0]));
        // Overlapping or adjacent ranges are merged so each gets the fewest blocks
        List<long[]> merged = new ArrayList<>();
        for (long[] range : ranges) {
            long[] last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && range[0] <= last[1] + 1)
                last[1] = Math.max(last[1], range[1]);
            else
                merged.add(range);
        }
        Vector<RouteEntry> routes = new Vector<>();
        for (long[] range : merged) {
            long start = range[0];
            while (start <= range[1]) {
                // The largest block that is aligned at start and still ends inside the range
                int bits = Math.min(Long.numberOfTrailingZeros(start),
                        63 - Long.numberOfLeadingZeros(range[1] - start + 1));
                routes.add(new RouteEntry(start, 32 - bits, true));
                // start may reach 2^32 after the last block, and a long keeps that from wrapping,
                // so the loop ends.
                start += 1L << bits;
            }
        }
        return routes;
    }

    /**
     * A CIDR block that is either included or excluded.
     */
    public static class RouteEntry {
        /** The network address as an unsigned 32-bit value. */
        private final long network;
        public final int prefixLength;
        private final boolean included;

        public RouteEntry(CidrAddress<?> address, boolean included) {
            this(address.address & (0xFFFFFFFFL << (32 - address.prefixLength)),
                    address.prefixLength, included);
        }

        private RouteEntry(long network, int prefixLength, boolean included) {
            this.network = network;
            this.prefixLength = prefixLength;
            this.included = included;
        }

        /** The last address of the block. */
        private long last() {
            return network + (1L << (32 - prefixLength)) - 1;
        }

        /** Whether other's range lies inside this one. */
        public boolean contains(RouteEntry other) {
            return other.network >= network && other.last() <= last();
        }

        /** The network address as a dotted quad. */
        public String getAddress() {
            // network is below 2^32, so the top octet needs no mask.
            return (network >> 24) + "." + (network >> 16 & 0xFF) + "." + (network >> 8 & 0xFF)
                    + "." + (network & 0xFF);
        }
    }
}
