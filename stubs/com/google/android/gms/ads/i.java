// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

// Banner: a grey box with the word "Ad" that keeps what it was given.
public class i extends TextView {
    private String adUnitId;
    private g adSize;
    private f request;

    public i(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g adSize) {
        this.adSize = adSize;
        setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void b(f request) {
        this.request = request;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public g getAdSize() {
        return adSize;
    }

    public f getRequest() {
        return request;
    }
}
