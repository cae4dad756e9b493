// Stand-in for the Google consent library, written for this project.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onFailedToUpdateConsentInfo(String errorDescription);

    void onConsentInfoUpdated(ConsentStatus status);
}
