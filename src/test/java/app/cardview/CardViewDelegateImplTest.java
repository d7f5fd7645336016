/*
 * Checks CardViewDelegateImpl against a fake Card that only records the background and the last
 * shadow padding it is given, along with flags the test toggles. The padding cases use the
 * RoundRectHelper formulas, rounded up per side.
 */
package app.cardview;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CardViewDelegateImplTest {
    static class Card implements CardViewDelegate {
        final View view = new View(RuntimeEnvironment.getApplication());
        Drawable bg;
        boolean compat, overlap;
        int[] padding;
        public void setCardBackground(Drawable d) { bg = d; }
        public Drawable getCardBackground() { return bg; }
        public View getCardView() { return view; }
        public boolean getUseCompatPadding() { return compat; }
        public boolean getPreventCornerOverlap() { return overlap; }
        public void setShadowPadding(int l, int t, int r, int b) { padding = new int[] {l, t, r, b}; }
    }

    final CardViewDelegateImpl impl = new CardViewDelegateImpl();

    /** Rounded background, elevation, no padding. */
    @Test
    public void initializeSetsBackground() {
        Card card = new Card();
        impl.initialize(card, card.view.getContext(), null, 8f, 2f, 4f);
        assertTrue(card.view.getBackground() instanceof RoundRectDrawable);
        assertSame(card.bg, card.view.getBackground());
        assertEquals(2f, card.view.getElevation(), 0f);
        assertArrayEquals(new int[4], card.padding);
    }

    /** Ceiled shadow padding with compat padding, 0 without. */
    @Test
    public void paddingFollowsCompatAndShadow() {
        Card card = new Card();
        card.compat = true;
        // With compat on and overlap off, horizontal is ceil(2.3)=3 and vertical is
        // ceil(2.3*1.5=3.45)=4.
        impl.initialize(card, card.view.getContext(), null, 8f, 0f, 2.3f);
        assertArrayEquals(new int[] {3, 4, 3, 4}, card.padding);
        card.overlap = true;
        // With corner padding, about 0.293*8≈2.34 is added, giving ceil(4.64)=5 and ceil(5.79)=6.
        // The test computes these through the helper.
        impl.setMaxElevation(card, 2.3f);
        int h = (int) Math.ceil(RoundRectHelper.calculateHorizontalPadding(2.3f, 8f, true));
        int v = (int) Math.ceil(RoundRectHelper.calculateVerticalPadding(2.3f, 8f, true));
        assertArrayEquals(new int[] {h, v, h, v}, card.padding);
        card.compat = false;
        impl.setMaxElevation(card, 5f);
        // Padding falls to zero without compat padding, whatever the elevation.
        assertArrayEquals(new int[4], card.padding);
    }
}
