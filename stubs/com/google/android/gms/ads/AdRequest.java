/*
 * Stand-in for the Mobile Ads SDK's AdRequest (the SDK is not served here). No ad network is
 * reached: a request carries nothing and every load it starts answers no-fill.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /* The SDK's error code for a request that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
