/*
 * Stand-in for the Mobile Ads SDK's AdListener (the SDK is not served here): a banner's events.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
