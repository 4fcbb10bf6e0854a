// Stand-in for the ad service's ad size (an ad service is not rebuilt here); no ad is ever shown,
// so the size is not kept.
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
