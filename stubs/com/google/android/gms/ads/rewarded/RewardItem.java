// Stand-in for the Google Mobile Ads SDK, written for this project.
package com.google.android.gms.ads.rewarded;

// The reward handed to the listener.
public class RewardItem {
}
