// Stand-in for Facebook Audience Network's banner AdView: a grey placeholder view whose load
// reports through LoadReport.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(150);
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * Unlike the SDK, this sends no request.
     */
    public void loadAd(LoadConfig config) {
        LoadReport.post(this, placementId, config.listener);
    }

    /**
     * Always false here; in the SDK it turns true once the ad is no longer valid.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public static class LoadConfig {
        final AdListener listener;

        LoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
