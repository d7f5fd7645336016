// Stand-in for the Google Mobile Ads reward item handed to the reward listener; it carries no data.
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    RewardItem() {
    }
}
