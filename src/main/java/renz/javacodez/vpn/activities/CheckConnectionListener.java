/*
 * Handles a click on the proxy-check dialog's button. It shows a status message, then disables and
 * relabels the button so a test cannot be started twice. It then schedules a ConnectionTestTask
 * one second later, and that task writes its result back through the statusView and button fields.
 */
package renz.javacodez.vpn.activities;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.crypto.StringDecryptor;

public class CheckConnectionListener implements View.OnClickListener {
	public final TextView statusView;

	public final Button button;

	@Override
	public void onClick(View view) {
		statusView.setText(StringDecryptor.decrypt(-84142459964550L));
		button.setEnabled(false);
		button.setText(StringDecryptor.decrypt(-84335733492870L));
		// The no-argument Handler binds to the looper of the calling thread, which is the UI
		// thread here. The task therefore runs on the UI thread.
		new Handler().postDelayed(new ConnectionTestTask(this), 1000);

	}

	public CheckConnectionListener(ProxyCheckListener owner, TextView statusView, Button button) {
		super();
		this.statusView = statusView;
		this.button = button;
	}
}
