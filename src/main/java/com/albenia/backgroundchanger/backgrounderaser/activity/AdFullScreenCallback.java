package com.albenia.backgroundchanger.backgrounderaser.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Set on BackgroundSelectAppActivity's loaded interstitial. Once the ad is dismissed or fails to show, the activity's
 * interstitialAd is cleared, so its loadInterstitialAd can request again.
 */
public class AdFullScreenCallback extends FullScreenContentCallback {

    public final BackgroundSelectAppActivity activity;

    public AdFullScreenCallback(BackgroundSelectAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        activity.interstitialAd = null;
    }
}
