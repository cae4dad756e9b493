// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

// Full-screen callbacks: b() dismissed, c() failed to show, e() shown.
public abstract class l {
    public void b() {
    }

    public void c(a error) {
    }

    public void e() {
    }
}
