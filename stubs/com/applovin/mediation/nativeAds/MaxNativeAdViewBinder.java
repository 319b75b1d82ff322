// Stand-in for AppLovin MAX's MaxNativeAdViewBinder: handed to MaxNativeAdView, read by nobody.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
}
