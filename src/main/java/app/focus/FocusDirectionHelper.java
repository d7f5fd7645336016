package app.focus;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

/**
 * Rect geometry helpers for moving focus in one of the four View focus directions, each throwing
 * IllegalArgumentException for any other direction. isInDirectionBeam tests overlap on the cross
 * axis, getGapDistance measures the clamped gap along the direction, and isBetterCandidate
 * combines both to rank two candidates. isFartherInDirection and getCenterDistance are independent
 * tests, and DirectionalComparator orders items in reading order using bounds supplied by a
 * RectProvider.
 */
public class FocusDirectionHelper {
    /**
     * Determine if the candidate rect is a better candidate than the first rect in a
     * specific direction.
     */
    public static boolean isBetterCandidate(
            int direction, Rect sourceRect, Rect candidateRect1, Rect candidateRect2) {
        // The result is true only when rect1 is in the beam and rect2 is not; every other
        // combination returns false.
        boolean rect1InDirectionBeam = isInDirectionBeam(direction, sourceRect, candidateRect1);
        boolean rect2InDirectionBeam = isInDirectionBeam(direction, sourceRect, candidateRect2);
        if (rect2InDirectionBeam || !rect1InDirectionBeam) {
            return false;
        }
        // Whether candidateRect2 lies entirely beyond the source edge in the direction.
        boolean rect2EntirelyInDirection;
        switch (direction) {
            case View.FOCUS_LEFT:
                rect2EntirelyInDirection = sourceRect.left >= candidateRect2.right;
                break;
            case View.FOCUS_UP:
                rect2EntirelyInDirection = sourceRect.top >= candidateRect2.bottom;
                break;
            case View.FOCUS_RIGHT:
                rect2EntirelyInDirection = sourceRect.right <= candidateRect2.left;
                break;
            case View.FOCUS_DOWN:
                rect2EntirelyInDirection = sourceRect.bottom <= candidateRect2.top;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // A rect2 that overlaps the source edge loses to in-beam rect1.
        if (!rect2EntirelyInDirection) {
            return true;
        }
        // For left and right, in-beam rect1 wins outright, so the distance comparison below is
        // reached only for up and down.
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true;
        }
        int candidate1GapDistance = getGapDistance(direction, sourceRect, candidateRect1);
        // Distance from the source to the far edge of candidateRect2.
        int candidate2FarEdgeDistance;
        switch (direction) {
            case View.FOCUS_LEFT:
                candidate2FarEdgeDistance = sourceRect.left - candidateRect2.left;
                break;
            case View.FOCUS_UP:
                candidate2FarEdgeDistance = sourceRect.top - candidateRect2.top;
                break;
            case View.FOCUS_RIGHT:
                candidate2FarEdgeDistance = candidateRect2.right - sourceRect.right;
                break;
            case View.FOCUS_DOWN:
                candidate2FarEdgeDistance = candidateRect2.bottom - sourceRect.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Example for FOCUS_DOWN with source bottom 50: rect1 top 80 gives gap 30, and rect2
        // bottom 90 gives far-edge distance 40; 30 < 40, so rect1 wins. If rect1's top were 100,
        // the gap would be 50 and it would lose. The floor of 1 keeps a zero gap winning when
        // rect2's far edge sits on the source edge.
        return candidate1GapDistance < Math.max(1, candidate2FarEdgeDistance);
    }

    /**
     * Get distance between two rects along the direction. If one rect has part inside the
     * other rect in the searching direction, we set the gap distance to 0.
     */
    public static int getGapDistance(int direction, Rect source, Rect candidate) {
        int distance;
        switch (direction) {
            case View.FOCUS_LEFT:
                distance = source.left - candidate.right;
                break;
            case View.FOCUS_UP:
                distance = source.top - candidate.bottom;
                break;
            case View.FOCUS_RIGHT:
                distance = candidate.left - source.right;
                break;
            case View.FOCUS_DOWN:
                distance = candidate.top - source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Overlap gives a negative gap, which is clamped to 0. For example, FOCUS_LEFT with source
        // left 100 and candidate right 120 gives -20, so the result is 0.
        return Math.max(0, distance);
    }

    public static boolean isInDirectionBeam(int direction, Rect sourceRect, Rect candidate) {
        boolean inDirectionBeam;
        switch (direction) {
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                // Overlap is inclusive, so a candidate whose right edge equals the source's left
                // edge still counts as in the beam.
                inDirectionBeam = (candidate.right >= sourceRect.left)
                        && (candidate.left <= sourceRect.right);
                break;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                inDirectionBeam = (candidate.bottom >= sourceRect.top)
                        && (candidate.top <= sourceRect.bottom);
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return inDirectionBeam;
    }

    /**
     * Determines if {@code candidateRect} is farther than {@code sourceRect} in the
     * specified direction.
     */
    public static boolean isFartherInDirection(
            Rect sourceRect, Rect candidateRect, int direction) {
        boolean isFartherInDirection;
        switch (direction) {
            case View.FOCUS_LEFT:
                // Both conditions are needed. A candidate spanning x 50..150 against a source at
                // 100..200 is farther left, but one spanning 50..250 is not, because its right
                // edge is past the source's.
                isFartherInDirection =
                        ((sourceRect.right > candidateRect.right)
                                || (sourceRect.left >= candidateRect.right))
                                && (sourceRect.left > candidateRect.left);
                break;
            case View.FOCUS_UP:
                isFartherInDirection =
                        ((sourceRect.bottom > candidateRect.bottom)
                                || (sourceRect.top >= candidateRect.bottom))
                                && (sourceRect.top > candidateRect.top);
                break;
            case View.FOCUS_RIGHT:
                isFartherInDirection =
                        ((sourceRect.left < candidateRect.left)
                                || (sourceRect.right <= candidateRect.left))
                                && (sourceRect.right < candidateRect.right);
                break;
            case View.FOCUS_DOWN:
                isFartherInDirection =
                        ((sourceRect.top < candidateRect.top)
                                || (sourceRect.bottom <= candidateRect.top))
                                && (sourceRect.bottom < candidateRect.bottom);
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return isFartherInDirection;
    }

    /**
     * Distance between the centers of two rects on the axis across the direction.
     */
    public static int getCenterDistance(int direction, Rect source, Rect candidate) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // Integer halves truncate. For example, a source with top 0 and height 5 has
                // center 2, and a candidate with top 10 and height 4 has center 12, so the
                // distance is 10.
                return Math.abs((source.top + source.height() / 2)
                        - (candidate.top + candidate.height() / 2));
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return Math.abs((source.left + source.width() / 2)
                        - (candidate.left + candidate.width() / 2));
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * The implementation must fill outBounds for the item, because the comparator reuses its
     * Rects.
     */
    public interface RectProvider<T> {
        void getBounds(T item, Rect outBounds);
    }

    public interface ValueMapper<T, V> {
    }

    public static class DirectionalComparator<T> implements Comparator<T> {
        public final boolean isRtl;
        public final RectProvider<T> rectProvider;
        /**
         * Scratch rects overwritten on every compare call, so one comparator instance must not be
         * used by overlapping calls.
         */
        public final Rect firstRect = new Rect();
        public final Rect secondRect = new Rect();

        public DirectionalComparator(boolean isRtl, RectProvider<T> rectProvider) {
            this.isRtl = isRtl;
            this.rectProvider = rectProvider;
        }

        @Override
        public int compare(T first, T second) {
            rectProvider.getBounds(first, firstRect);
            rectProvider.getBounds(second, secondRect);
            // Keys in order are top ascending, then left, then bottom ascending, then right, and 0
            // only when all four match. The horizontal keys flip under RTL, so with isRtl, left
            // 200 sorts before left 100 at equal tops.
            if (firstRect.top < secondRect.top) {
                return -1;
            } else if (firstRect.top > secondRect.top) {
                return 1;
            } else if (firstRect.left < secondRect.left) {
                return isRtl ? 1 : -1;
            } else if (firstRect.left > secondRect.left) {
                return isRtl ? -1 : 1;
            } else if (firstRect.bottom < secondRect.bottom) {
                return -1;
            } else if (firstRect.bottom > secondRect.bottom) {
                return 1;
            } else if (firstRect.right < secondRect.right) {
                return isRtl ? 1 : -1;
            } else if (firstRect.right > secondRect.right) {
                return isRtl ? -1 : 1;
            } else {
                return 0;
            }
        }
    }
}
