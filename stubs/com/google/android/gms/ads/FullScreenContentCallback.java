/*
 * Stand-in for the Mobile Ads SDK's FullScreenContentCallback (the SDK is not served here): the
 * events of a shown interstitial.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
