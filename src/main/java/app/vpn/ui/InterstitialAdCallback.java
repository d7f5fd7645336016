/*
 * Full-screen content callback for MainActivity's rewarded ad. On dismissal it clears
 * activity.rewardedAd and loads another, on a failed show it only clears the reference, and each
 * event writes a debug log line.
 */
package app.vpn.ui;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.crypto.StringDecryptor;

import renz.javacodez.vpn.activities.MainActivity;

// Ad dismissed → reload for next use.
public class InterstitialAdCallback extends FullScreenContentCallback {
	public final MainActivity activity;

	public InterstitialAdCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		activity.rewardedAd = null;
		Log.d(StringDecryptor.decrypt(-142279137283206L), StringDecryptor.decrypt(-142334971858054L));
		activity.loadRewardedAd();
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		Log.d(StringDecryptor.decrypt(-142077273820294L), StringDecryptor.decrypt(-142133108395142L));
		// No reload here, unlike dismissal, so a failed show leaves no ad loaded.
		activity.rewardedAd = null;
	}

	@Override
	public void onAdShowedFullScreenContent() {
		Log.d(StringDecryptor.decrypt(-141901180161158L), StringDecryptor.decrypt(-141957014736006L));
	}
}
