/*
 * Closes the proxy-check dialog and then asks the owner's activity to load a new interstitial ad.
 * Because that load is asynchronous, the ad shown right after is whichever one was already loaded.
 */
package renz.javacodez.vpn.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;

	public final ProxyCheckListener owner;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.activity.loadInterstitialAd();
		owner.activity.showInterstitial();
    }

	public DismissDialogListener(ProxyCheckListener owner, AlertDialog dialog) {
		super();
		this.owner = owner;
		this.dialog = dialog;
	}
}
