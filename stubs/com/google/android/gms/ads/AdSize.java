// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

import android.content.Context;

// Banner size in dp.
public class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Adaptive banner: the given width, height 15% of it within 50..90 dp.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The context is ignored here, while the library reads the device's screen to size the
        // banner.
        return new AdSize(widthDp, Math.max(50, Math.min(90, widthDp * 15 / 100)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
