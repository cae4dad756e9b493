// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads.rewarded;

public interface RewardListener {
    void onReward(RewardItem reward);
}
