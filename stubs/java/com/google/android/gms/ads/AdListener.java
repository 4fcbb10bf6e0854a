// Stand-in for the ad service's listener (an ad service is not rebuilt here): the app's overrides
// are called by the stand-in views, which never load an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
