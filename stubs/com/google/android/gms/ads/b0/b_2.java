// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads.b0;

import com.google.android.gms.ads.m;

// Interstitial load callback: a() failed, b() loaded.
public abstract class b_2 {
    public void a(m error) {
    }

    public void b(a ad) {
    }
}
