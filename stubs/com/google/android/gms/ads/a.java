// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

// Ad error.
public class a {
    private final String message;

    public a(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
