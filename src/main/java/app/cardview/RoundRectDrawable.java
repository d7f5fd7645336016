package app.cardview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills a rounded rect in its colour. With useCompatPadding the rect is inset from the bounds by
 * the shadow padding.
 */
public class RoundRectDrawable extends Drawable {
    /**
     * These fields are read only by updatePaint and draw, so call updatePaint after changing
     * shadowSize, useCompatPadding or addPaddingForCorners.
     */
    public float radius;
    public float shadowSize;
    public boolean useCompatPadding;
    public boolean addPaddingForCorners;
    public ColorStateList color;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF rectF = new RectF();
    private final Rect rect = new Rect();

    public RoundRectDrawable(ColorStateList color, float radius) {
        this.radius = radius;
        setColor(color);
    }

    /** Sets the fill colour; null means transparent. */
    public void setColor(ColorStateList color) {
        this.color = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        // Takes the colour for the drawable's current state, or the default colour when that state
        // has none.
        paint.setColor(this.color.getColorForState(getState(), this.color.getDefaultColor()));
    }

    /** Recomputes the filled rect from the bounds; null means the current bounds. */
    public void updatePaint(Rect bounds) {
        // The insets are ceiled to whole pixels, so shadow 2.3 without corner padding insets 3
        // horizontally and ceil(3.45) = 4 vertically.
        rect.set(bounds == null ? getBounds() : bounds);
        if (useCompatPadding) {
            rect.inset(
                    (int) Math.ceil(RoundRectHelper.calculateHorizontalPadding(shadowSize, radius,
                            addPaddingForCorners)),
                    (int) Math.ceil(RoundRectHelper.calculateVerticalPadding(shadowSize, radius,
                            addPaddingForCorners)));
        }
        rectF.set(rect);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePaint(bounds);
    }

    /** The outline gives the card its shadow and clips its children. */
    @Override
    public void getOutline(Outline outline) {
        // Uses the same inset rect as the fill, so the outline and clip match what is drawn.
        outline.setRoundRect(rect, radius);
    }

    @Override
    public void setAlpha(int alpha) {
        // A later setColor replaces this alpha with the colour's own alpha.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave pixels uncovered, and the colour may be transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
