// Stand-in for the Google consent library, written for this project.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void a(String errorDescription);

    void b(ConsentStatus status);
}
