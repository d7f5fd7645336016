/*
 * Checks that a ReferencedViewSyncer inside a ConstraintLayout copies its own visibility and
 * elevation onto the views named in constraint_referenced_ids once it is attached.
 */
package app.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import myvpn.xjtunnelv2.ph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReferencedViewSyncerTest {
    /**
     * A subclass, so the test can call the (Context, AttributeSet) constructor.
     */
    static class Syncer extends ReferencedViewSyncer {
        Syncer(Context c, AttributeSet a) { super(c, a); }
    }

    /** On attach visibility and elevation reach only referenced views. */
    @Test
    public void referencedViewsTakeVisibilityAndElevation() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        ConstraintLayout layout = new ConstraintLayout(activity);
        View[] views = {new View(activity), new View(activity), new View(activity)};
        for (int i = 0; i < 3; i++) {
            views[i].setId(new int[] {R.id.le, R.id.lb, R.id.lc}[i]);
            layout.addView(views[i]);
        }
        Syncer syncer = new Syncer(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.visibility, "invisible")
                .addAttribute(android.R.attr.elevation, "4dp")
                .addAttribute(androidx.constraintlayout.widget.R.attr.constraint_referenced_ids, "le,lb")
                .build());
        layout.addView(syncer);
        activity.setContentView(layout);
        // Takes the activity to visible, which attaches the layout and the syncer.
        controller.start().resume().visible();
        // "4dp" is converted to pixels, so only positivity is asserted.
        assertTrue(syncer.getElevation() > 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(i < 2 ? View.INVISIBLE : View.VISIBLE, views[i].getVisibility());
            // The referenced views' translationZ equals the syncer's elevation, while lc stays at
            // 0.
            assertEquals(i < 2 ? syncer.getElevation() : 0f, views[i].getTranslationZ(), 0f);
        }
    }
}
