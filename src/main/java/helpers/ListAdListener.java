package helpers;

import android.view.View;

import com.albenia.backgroundchanger.backgrounderaser.activity.ListOfImageAppActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The banner's listener on ListOfImageAppActivity: the banner stays hidden until an ad has loaded.
 */
public class ListAdListener extends AdListener {

    public final ListOfImageAppActivity activity;

    public ListAdListener(ListOfImageAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.adView.setVisibility(View.GONE);
    }
}
