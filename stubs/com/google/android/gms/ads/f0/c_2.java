// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads.f0;

import com.google.android.gms.ads.m;

// Rewarded load callback: a() failed, b() loaded.
public abstract class c_2 {
    public void a(m error) {
    }

    public void b(b_2 ad) {
    }
}
