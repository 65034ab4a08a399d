/*
 * Stand-in for the Mobile Ads SDK's LoadAdError (the SDK is not served here): the answer to every
 * banner and interstitial request, no-fill.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill: no ad network is reachable.");
    }
}
