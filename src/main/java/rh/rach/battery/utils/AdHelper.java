package rh.rach.battery.utils;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import rh.rach.battery.R;

/**
 * One interstitial for the whole app, and the banner and native ad slots, whose containers show
 * only once their ad has loaded.
 */
public class AdHelper {
    private static InterstitialAd interstitialAd;

    /**
     * Replaces the interstitial with a new one for this activity and starts loading it.
     */
    public static void initInterstitial(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.intestial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only when one has loaded.
     */
    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static void loadBannerAd(RelativeLayout container, AdView adView) {
        container.setVisibility(View.GONE);
        adView.setAdListener(showOnLoad(container));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadNativeExpressAd(RelativeLayout container, NativeExpressAdView adView) {
        loadBannerAd(container, adView);
    }

    private static AdListener showOnLoad(final View container) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
            }
        };
    }
}
