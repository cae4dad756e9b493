// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads.f0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.f;
import com.google.android.gms.ads.l;

// Rewarded ad.
public class b_2 {
    private l callback;

    public static void a(Context context, String adUnitId, f request, c_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new b_2()));
    }

    public void b(l callback) {
        this.callback = callback;
    }

    public void c(Activity activity, RewardListener listener) {
        if (callback != null) callback.e();
        listener.onReward(new a());
        if (callback != null) callback.b();
    }
}
