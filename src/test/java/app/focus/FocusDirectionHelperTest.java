/*
 * Fixes the expected results of FocusDirectionHelper's static geometry tests and its
 * DirectionalComparator using hand-made Rects. The source rect spans x 0 to 100 and y 100 to 200.
 */
package app.focus;

import static android.view.View.*;
import static app.focus.FocusDirectionHelper.*;
import static org.junit.Assert.*;

import android.graphics.Rect;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusDirectionHelperTest {
    static Rect r(int l, int t, int right, int b) {
        return new Rect(l, t, right, b);
    }

    /** Top first, then start edge (right in RTL). */
    @Test
    public void comparatorOrdersByTopThenStart() {
        // a and b share a top, b lies further right, and c is lower down. So LTR order is a,b,c,
        // while RTL order is b,a,c because the right edge is the start.
        Rect a = r(0, 0, 10, 10), b = r(50, 0, 60, 10), c = r(0, 20, 10, 30);
        for (boolean rtl : new boolean[] {false, true}) {
            List<Rect> items = new ArrayList<>(List.of(c, b, a));
            // The second argument fills out with an item's bounds; each item here is its own Rect.
            items.sort(new DirectionalComparator<Rect>(rtl, (r, out) -> out.set(r)));
            assertEquals(rtl ? List.of(b, a, c) : List.of(a, b, c), items);
        }
    }

    /** Beam, gap, farther, better-candidate; bad direction throws. */
    @Test
    public void geometryRules() {
        Rect src = r(0, 100, 100, 200);
        Rect above = r(0, 80, 100, 90);
        // above overlaps src horizontally and lies beyond its top edge, while the rival at x 200
        // to 300 does not overlap. The next lines pin the outcomes for rivals close to src's top
        // and for a rival at x 50 to 60 above it.
        assertTrue(isBetterCandidate(FOCUS_UP, src, above, r(200, 0, 300, 50)));
        assertFalse(isBetterCandidate(FOCUS_UP, src, above, r(200, 95, 300, 99)));
        assertTrue(isBetterCandidate(FOCUS_UP, src, above, r(200, 95, 300, 150)));
        assertTrue(isBetterCandidate(FOCUS_RIGHT, src, r(300, 150, 400, 160), r(101, 0, 102, 1)));
        assertFalse(isBetterCandidate(FOCUS_UP, src, above, r(50, 0, 60, 10)));
        // The gap is src.top 100 minus above.bottom 90.
        assertEquals(10, getGapDistance(FOCUS_UP, src, above));
        // A rect whose right edge, 90, lies inside src gives 0 rather than a negative gap.
        assertEquals(0, getGapDistance(FOCUS_RIGHT, src, r(80, 0, 90, 10)));
        // Sharing only the edge x=0 still counts as inside the upward beam.
        assertTrue(isInDirectionBeam(FOCUS_UP, src, r(-10, 0, 0, 10)));
        // y 201 starts below src's bottom of 200, so it falls outside the left beam.
        assertFalse(isInDirectionBeam(FOCUS_LEFT, src, r(0, 201, 10, 210)));
        assertTrue(isFartherInDirection(src, r(-20, 100, -10, 200), FOCUS_LEFT));
        assertFalse(isFartherInDirection(src, r(0, 100, 50, 200), FOCUS_LEFT));
        // A direction of 0 is expected to be rejected by every method.
        assertThrows(IllegalArgumentException.class, () -> getGapDistance(0, src, above));
        assertThrows(IllegalArgumentException.class, () -> isInDirectionBeam(0, src, above));
        assertThrows(IllegalArgumentException.class, () -> isFartherInDirection(src, above, 0));
    }
}
