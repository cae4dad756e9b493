// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

import android.content.Context;

// Banner size in dp.
public class g {
    public static final g k = new g(320, 100);

    private final int width;
    private final int height;

    private g(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Adaptive banner: the given width, height 15% of it within 50..90 dp.
    public static g a(Context context, int widthDp) {
        return new g(widthDp, Math.max(50, Math.min(90, widthDp * 15 / 100)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
