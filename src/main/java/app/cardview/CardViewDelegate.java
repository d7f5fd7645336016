package app.cardview;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The card as a CardViewImpl sees it.
 */
public interface CardViewDelegate {
    /** Keeps the drawable as the card's background. */
    void setCardBackground(Drawable drawable);

    /**
     * Returns the drawable the card keeps as its background.
     */
    Drawable getCardBackground();

    /**
     * The view that carries the background and elevation.
     */
    View getCardView();

    /**
     * Whether the card reserves room inside its bounds for the shadow.
     */
    boolean getUseCompatPadding();

    /**
     * Whether padding grows to keep content clear of rounded corners.
     */
    boolean getPreventCornerOverlap();

    /** Insets the card's content by the shadow. */
    void setShadowPadding(int left, int top, int right, int bottom);
}
