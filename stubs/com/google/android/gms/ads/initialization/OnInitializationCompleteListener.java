/*
 * Stand-in for the Mobile Ads SDK's OnInitializationCompleteListener (the SDK is not served here).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
