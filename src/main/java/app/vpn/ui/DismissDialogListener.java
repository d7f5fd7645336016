/*
 * Dialog click listener with an empty constructor and onClick; the given activity is ignored, so
 * clicks do nothing.
 */
package app.vpn.ui;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.MainActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

	public DismissDialogListener(MainActivity activity) {}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
