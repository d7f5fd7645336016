/*
 * Contract for a card's background, shadow and padding, where every method takes the
 * CardViewDelegate whose state it reads or changes, so one implementation can serve many cards.
 * The usual order is initialize once, then setters such as setRadius or setMaxElevation, after
 * which updatePadding pushes the shadow insets back through the delegate's setShadowPadding.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * How a card draws its background, shadow and padding.
 */
public interface CardViewImpl {
    /**
     * Given a null backgroundColor, the tests expect a RoundRectDrawable background and zero
     * padding when compat padding is off.
     */
    void initialize(CardViewDelegate view, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void setRadius(CardViewDelegate view, float radius);

    float getRadius(CardViewDelegate view);

    void setElevation(CardViewDelegate view, float elevation);

    float getElevation(CardViewDelegate view);

    void setMaxElevation(CardViewDelegate view, float maxElevation);

    float getMaxElevation(CardViewDelegate view);

    float getMinWidth(CardViewDelegate view);

    float getMinHeight(CardViewDelegate view);

    void updatePadding(CardViewDelegate view);

    void updateShadowSize(CardViewDelegate view);

    void refreshShadowSize(CardViewDelegate view);

    void setBackgroundColor(CardViewDelegate view, ColorStateList color);

    ColorStateList getBackgroundColor(CardViewDelegate view);
}
