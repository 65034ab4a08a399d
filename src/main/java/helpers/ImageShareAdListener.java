/*
 * Keeps the share screen's banner in step with the ad's load result through the activity's public
 * adView field. That field must be set before either callback arrives.
 */
package helpers;

import android.view.View;

import com.albenia.backgroundchanger.backgrounderaser.activity.ImageShareAppActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The banner's listener on ImageShareAppActivity: the banner stays hidden until an ad has loaded.
 */
public class ImageShareAdListener extends AdListener {

    public final ImageShareAppActivity activity;

    public ImageShareAdListener(ImageShareAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // GONE rather than INVISIBLE, so the banner takes no space after a failed load.
        activity.adView.setVisibility(View.GONE);
    }
}
