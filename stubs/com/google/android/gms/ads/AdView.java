// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

// Banner: a grey box with the word "Ad" that keeps what it was given.
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    /**
     * Only stores the request: no ad is fetched and no listener is told, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public AdRequest getRequest() {
        return request;
    }
}
