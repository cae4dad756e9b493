// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedAd {
    private FullScreenContentCallback callback;

    /**
     * Always succeeds, whatever adUnitId and request are given.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows nothing: the reward is always granted, between shown and dismissed.
     */
    public void show(Activity activity, RewardListener listener) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        listener.onReward(new RewardItem());
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
