/*
 * Dialog click listener whose constructor and onClick both do nothing; the activity passed in is
 * not kept.
 */
package app.vpn.ui;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.MainActivity;

public class CloseDialogListener implements DialogInterface.OnClickListener {

	public CloseDialogListener(MainActivity activity) {}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
