// Stand-in for the Google consent library, written for this project.
package com.google.ads.consent;

// a() choice made, b() error, c() loaded, d() opened.
public abstract class ConsentFormListener {
    public void a(ConsentStatus status, Boolean userPrefersAdFree) {
    }

    public void b(String errorDescription) {
    }

    public void c() {
    }

    public void d() {
    }
}
