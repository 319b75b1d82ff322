package app.ads.bootstrap;

import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.mopub.nativeads.MoPubNative;

import admost.sdk.AdMostViewBinder;

/**
 * View binders and renderers for the native ads. The app ships no native ad layouts, so the
 * binders are plain and no MoPub renderer is added: the stand-in SDK views draw themselves.
 */
public class AdNetworkSetup {

    public static AdMostViewBinder createAdMostBannerBinder() {
        return new AdMostViewBinder();
    }

    public static AdMostViewBinder createAdMostInterstitialBinder() {
        return new AdMostViewBinder();
    }

    public static MaxNativeAdViewBinder createMaxBannerBinder() {
        return new MaxNativeAdViewBinder();
    }

    public static MaxNativeAdViewBinder createMaxInterstitialBinder() {
        return new MaxNativeAdViewBinder();
    }

    public static void registerBannerRenderers(MoPubNative moPubNative) {
    }

    public static void registerInterstitialRenderers(MoPubNative moPubNative) {
    }
}
