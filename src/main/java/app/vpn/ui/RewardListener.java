/*
 * Handles an earned reward. It stops any running countdown and adds 7200 seconds to a stored time
 * count unless more than 72 hours remain. It then shows a toast on success or an alert dialog on
 * refusal. Finally it restarts the countdown from the stored value if a VPN network is connected
 * or connecting.
 */
package app.vpn.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.crypto.StringDecryptor;

import renz.javacodez.vpn.activities.MainActivity;

// Called when the user finishes watching a rewarded video.
public class RewardListener implements OnUserEarnedRewardListener {
	public final MainActivity activity;

	public RewardListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserEarnedReward(RewardItem rewardItem) {
		Log.d(StringDecryptor.decrypt(-81629904096390L), StringDecryptor.decrypt(-81647083965574L));
		// The countdown is cancelled and reset before the stored time changes, and it is started
		// again at the end only when a VPN is up.
		if (activity.countdown.started) {
			activity.countdown.remainingSeconds = 0;
			activity.countdown.timer.cancel();
			activity.countdown.timer = null;
			activity.countdown.started = false;
		}
		boolean granted;
		// No extension once more than 72 hours remain.
		if (activity.preferences.getInt(StringDecryptor.decrypt(-85065877933190L), 0) / 60 / 60 > 72) {
			granted = false;
		} else {
			// The success flag returned by commit is ignored.
			activity.preferences
					.edit()
					.putInt(StringDecryptor.decrypt(-85100237671558L), activity.preferences.getInt(StringDecryptor.decrypt(-85134597409926L), 0) + 7200)
					.commit();
			activity.timeLabel.setText(activity.formatDuration(activity.preferences.getInt(StringDecryptor.decrypt(-85168957148294L), 0)));
			granted = true;
		}
		if (granted) {
			Toast.makeText(activity, StringDecryptor.decrypt(-81767343049862L), Toast.LENGTH_LONG).show();
		} else {
			new AlertDialog.Builder(activity)
				.setMessage(StringDecryptor.decrypt(-81943436708998L))
				.setTitle(StringDecryptor.decrypt(-82248379387014L))
				.setPositiveButton(StringDecryptor.decrypt(-82308508929158L), null)
				.create()
				.show();
			// Only a refusal loads another rewarded ad here.
			activity.loadRewardedAd();
		}
		// The countdown restarts only while a VPN is connected or connecting.
		NetworkInfo vpnInfo = ((ConnectivityManager) activity.getSystemService(StringDecryptor.decrypt(-84743755385990L)))
				.getNetworkInfo(ConnectivityManager.TYPE_VPN);
		if (vpnInfo != null && vpnInfo.isConnectedOrConnecting()) {
			activity.countdown.startCountdown(activity.preferences.getInt(StringDecryptor.decrypt(-82329983765638L), 0));
		}
	}
}
