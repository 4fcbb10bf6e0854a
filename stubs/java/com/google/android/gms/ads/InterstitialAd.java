// Stand-in for the ad service's interstitial (an ad service is not rebuilt here): it never loads,
// so isLoaded stays false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.failLoad(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
