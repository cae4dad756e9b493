// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

public interface InitListener {
    void onInitialized(boolean ready);
}
