/*
 * Opens the proxy-check dialog. It inflates a layout, sets an initial status text, and wires two
 * handlers: DismissDialogListener closes the dialog, and CheckConnectionListener runs the test
 * against the same status view and button. Both handlers reach back to the activity through this
 * object's activity field to request and show interstitial ads.
 */
package renz.javacodez.vpn.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import myvpn.xjtunnelv2.ph.R;

import app.crypto.StringDecryptor;

public class ProxyCheckListener implements View.OnClickListener {

	public final MainActivity activity;

	public ProxyCheckListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		View dialogView = activity.getLayoutInflater().inflate(R.layout.b2, null);
		TextView statusView = dialogView.findViewById(R.id.gd);
		statusView.setText(StringDecryptor.decrypt(-90305738034310L));
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(dialogView);

		Button checkButton = dialogView.findViewById(R.id.cd);
		dialogView.findViewById(R.id.ct).setOnClickListener(new DismissDialogListener(this, dialog));
		checkButton.setOnClickListener(new CheckConnectionListener(this, statusView, checkButton));
		dialog.show();
		// The load is asynchronous, so the ad shown next is one that was loaded earlier.
		activity.loadInterstitialAd();
		activity.showInterstitial();
	}
}
