// Stand-in for the Google Mobile Ads rewarded ad: loading succeeds at once and showing reports
// "shown", then a reward, then "dismissed"; nothing is displayed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        if (loadCallback != null) {
            loadCallback.onAdLoaded(new RewardedAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is displayed and every show grants the reward; the real ad shows content and rewards
     * only when the user earns it.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback current = callback;
        if (current != null) {
            current.onAdShowedFullScreenContent();
        }
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward(new RewardItem());
        }
        if (current != null) {
            current.onAdDismissedFullScreenContent();
        }
    }
}
