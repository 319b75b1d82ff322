// Stand-in for Facebook Audience Network's InterstitialAd: loads through LoadReport; show()
// reports the ad displayed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        LoadReport.post(this, placementId, listener);
    }

    /**
     * Always false here, unlike the SDK, where an expired ad reports invalidated.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public ShowConfigBuilder buildShowAdConfig() {
        return new ShowConfigBuilder();
    }

    /**
     * Reports the ad displayed but shows nothing; no dismissal callback follows, unlike the SDK.
     */
    public void show(ShowConfig config) {
        listener.onInterstitialDisplayed(this);
    }

    public static class LoadConfig {
    }

    public class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            InterstitialAd.this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig();
        }
    }

    public static class ShowConfig {
    }

    public static class ShowConfigBuilder {
        public ShowConfig build() {
            return new ShowConfig();
        }
    }
}
