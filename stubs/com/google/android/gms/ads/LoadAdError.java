// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

// Load error.
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
