// Stand-in for the Google Mobile Ads interstitial: loading succeeds at once and showing only
// reports "shown" then "dismissed" to the callback; nothing is displayed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        if (loadCallback != null) {
            // Always succeeds synchronously here; Google Mobile Ads may fail to load.
            loadCallback.onAdLoaded(new InterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback current = callback;
        if (current != null) {
            current.onAdShowedFullScreenContent();
            current.onAdDismissedFullScreenContent();
        }
    }
}
