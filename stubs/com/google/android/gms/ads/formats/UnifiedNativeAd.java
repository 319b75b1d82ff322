// Stand-in for Google Mobile Ads' UnifiedNativeAd (pre-20 API): the loaded native ad and its listener.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
