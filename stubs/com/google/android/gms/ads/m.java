// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads;

// Load error; c() is its message.
public class m extends a {
    public m(String message) {
        super(message);
    }
}
