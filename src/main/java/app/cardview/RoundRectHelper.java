package app.cardview;

/**
 * The padding a card's shadow needs on each side.
 */
public class RoundRectHelper {
    /** How far a rounded corner's arc stands in from the corner of the square, per unit radius. */
    private static final double CORNER_INSET = 1 - Math.cos(Math.toRadians(45));

    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius,
            boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // With shadow 2.3 and radius 8, this is 2.3 + 0.293 × 8 ≈ 4.64.
            return (float) (maxShadowSize + CORNER_INSET * cornerRadius);
        }
        return maxShadowSize;
    }

    /** The shadow reaches further vertically, so it gets one and a half times the shadow size. */
    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius,
            boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // With the same inputs, this is 3.45 + 2.34 ≈ 5.79.
            return (float) (maxShadowSize * 1.5f + CORNER_INSET * cornerRadius);
        }
        return maxShadowSize * 1.5f;
    }
}
