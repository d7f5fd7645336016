// Stand-in for the Google Mobile Ads rewarded load callback: both events are no-ops by default.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
