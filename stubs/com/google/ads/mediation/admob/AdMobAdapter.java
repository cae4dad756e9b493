// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.ads.mediation.admob;

// Only its class object is used, as the key of a request's extras.
public class AdMobAdapter {
}
