/*
 * Makes no assertions: it starts the main screen through Harness and prints its status, its timer
 * and the rows of its three lists to standard output.
 */
package renz.javacodez.vpn;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import myvpn.xjtunnelv2.ph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import renz.javacodez.vpn.activities.MainActivity;

/** The README's start command: runs MainActivity with the sample config and prints its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.UnrootedPhone.class)
public class StartApp {

    @Test
    public void showMainScreen() throws Exception {
        MainActivity activity = Harness.startMain();
        System.out.println("status: " + ((TextView) activity.findViewById(R.id.mm)).getText());
        System.out.println("time:   " + activity.timeLabel.getText());
        print("server", activity.groupAdapter, R.id.le, R.id.lb);
        print("config", activity.serverAdapter, R.id.le, R.id.lb);
        // Log rows have a single text view, so 0 is passed to skip the second column.
        print("log", activity.logAdapter, R.id.gz, 0);
    }

    private static void print(String label, ListAdapter adapter, int first, int second) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            String text = ((TextView) row.findViewById(first)).getText().toString();
            // Zero means no second view; any nonzero id must exist in every row, or the cast and
            // text read fail on a null view.
            if (second != 0) {
                text += " | " + ((TextView) row.findViewById(second)).getText();
            }
            System.out.println(label + ": " + text);
        }
    }
}
