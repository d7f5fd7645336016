/*
 * Implements CardViewImpl by keeping the card's corner radius, shadow size, padding flags and
 * color in one RoundRectDrawable, which serves both as the delegate's card background and as the
 * view's background. Elevation is not kept there; it goes straight to the platform View. Each
 * getter and setter reaches the drawable through getRoundRectDrawable. setMaxElevation is the one
 * place that syncs the padding flags into the drawable, and it always ends by recomputing the
 * shadow padding, so updateShadowSize and refreshShadowSize both go through it.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class CardViewDelegateImpl implements CardViewImpl {
    @Override
    public void initialize(CardViewDelegate view, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        // One drawable instance is shared by the delegate and the view, so later edits through
        // getRoundRectDrawable change what is drawn.
        RoundRectDrawable background = new RoundRectDrawable(backgroundColor, radius);
        view.setCardBackground(background);
        view.getCardView().setBackgroundDrawable(background);
        View cardView = view.getCardView();
        cardView.setClipToOutline(true);
        cardView.setElevation(elevation);
        // Run last so the drawable already exists when the padding flags and shadow padding are
        // set.
        setMaxElevation(view, maxElevation);
    }

    @Override
    public void setRadius(CardViewDelegate view, float radius) {
        RoundRectDrawable background = getRoundRectDrawable(view);
        // An unchanged radius skips the repaint and invalidation.
        if (radius != background.radius) {
            background.radius = radius;
            background.updatePaint(null);
            background.invalidateSelf();
        }
    }

    @Override
    public void updateShadowSize(CardViewDelegate view) {
        // Re-applies the current shadow size, so only changed padding flags trigger a repaint, and
        // padding is always recomputed.
        setMaxElevation(view, getRoundRectDrawable(view).shadowSize);
    }

    @Override
    public float getMinWidth(CardViewDelegate view) {
        // The card can be no narrower than two corners, e.g. radius 8 gives 16.
        return getRoundRectDrawable(view).radius * 2f;
    }

    @Override
    public float getMinHeight(CardViewDelegate view) {
        return getRoundRectDrawable(view).radius * 2f;
    }

    @Override
    public float getRadius(CardViewDelegate view) {
        return getRoundRectDrawable(view).radius;
    }

    @Override
    public void setMaxElevation(CardViewDelegate view, float maxElevation) {
        RoundRectDrawable background = getRoundRectDrawable(view);
        boolean useCompatPadding = view.getUseCompatPadding();
        boolean preventCornerOverlap = view.getPreventCornerOverlap();
        // Repaints only when the size or either flag differs, but updatePadding below runs either
        // way.
        if (maxElevation != background.shadowSize
                || background.useCompatPadding != useCompatPadding
                || background.addPaddingForCorners != preventCornerOverlap) {
            background.shadowSize = maxElevation;
            background.useCompatPadding = useCompatPadding;
            background.addPaddingForCorners = preventCornerOverlap;
            background.updatePaint(null);
            background.invalidateSelf();
        }
        updatePadding(view);
    }

    @Override
    public float getMaxElevation(CardViewDelegate view) {
        return getRoundRectDrawable(view).shadowSize;
    }

    @Override
    public float getElevation(CardViewDelegate view) {
        return view.getCardView().getElevation();
    }

    @Override
    public void updatePadding(CardViewDelegate view) {
        // Without compat padding, the shadow padding is zero whatever the shadow size.
        if (!view.getUseCompatPadding()) {
            view.setShadowPadding(0, 0, 0, 0);
            return;
        }
        final float elevation = getRoundRectDrawable(view).shadowSize;
        final float radius = getRoundRectDrawable(view).radius;
        // Fractional padding is rounded up, e.g. 3.2 becomes 4, on both the horizontal and
        // vertical axes.
        int hPadding = (int) Math.ceil(RoundRectHelper.calculateHorizontalPadding(elevation, radius,
                view.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(RoundRectHelper.calculateVerticalPadding(elevation, radius,
                view.getPreventCornerOverlap()));
        view.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void setElevation(CardViewDelegate view, float elevation) {
        view.getCardView().setElevation(elevation);
    }

    @Override
    public void refreshShadowSize(CardViewDelegate view) {
        setMaxElevation(view, getRoundRectDrawable(view).shadowSize);
    }

    @Override
    public void setBackgroundColor(CardViewDelegate view, ColorStateList color) {
        RoundRectDrawable background = getRoundRectDrawable(view);
        // Invalidated so the new color is drawn.
        background.setColor(color);
        background.invalidateSelf();
    }


    @Override
    public ColorStateList getBackgroundColor(CardViewDelegate view) {
        return getRoundRectDrawable(view).color;
    }

    /**
     * The cast throws ClassCastException if the card background was set to anything other than a
     * RoundRectDrawable.
     */
    public final RoundRectDrawable getRoundRectDrawable(CardViewDelegate view) {
        return (RoundRectDrawable) view.getCardBackground();
    }
}
