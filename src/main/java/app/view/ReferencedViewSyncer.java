/*
 * A ConstraintLayout helper that pushes its own visibility and elevation onto the views it
 * references. init scans the XML attributes once and turns on each sync only if android:visibility
 * or android:elevation was set on the helper. On attach to a window it copies its visibility to
 * each referenced view found in the parent ConstraintLayout and adds a positive elevation to their
 * translationZ. Later setVisibility and setElevation calls re-run applyLayoutFeatures after
 * updating the helper itself.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

public abstract class ReferencedViewSyncer extends androidx.constraintlayout.widget.ConstraintHelper {

    /**
     * Set only by init, so it stays false when the attribute is absent from XML and the helper
     * then leaves the referenced views alone.
     */
    public boolean syncVisibility;
    public boolean syncElevation;

    protected ReferencedViewSyncer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            // Only attributes actually present in the XML appear in the index list, so the loop
            // detects presence rather than reading any value.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            final int indexCount = a.getIndexCount();

            for (int i = 0; i < indexCount; ++i) {
                final int index = a.getIndex(i);
                if (index == R.styleable.ConstraintLayout_Layout_android_visibility) {
                    syncVisibility = true;
                } else if (index == R.styleable.ConstraintLayout_Layout_android_elevation) {
                    syncElevation = true;
                }
            }
            a.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (syncVisibility || syncElevation) {
            final ViewParent parent = getParent();
            if (parent != null && parent instanceof ConstraintLayout) {
                final ConstraintLayout container = (ConstraintLayout) parent;
                final int visibility = getVisibility();
                final float elevation = getElevation();
                // mCount and mIds are ConstraintHelper's list of referenced ids; an id with no
                // matching view in the parent is skipped.
                for (int i = 0; i < mCount; i++) {
                    final View reference = container.getViewById(mIds[i]);
                    if (reference != null) {
                        if (syncVisibility) {
                            reference.setVisibility(visibility);
                        }
                        // Elevation is added, not assigned: a reference with translationZ 2 and
                        // helper elevation 4 ends at 6. Zero or negative elevation is skipped.
                        if (syncElevation && elevation > 0) {
                            reference.setTranslationZ(reference.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }
}
