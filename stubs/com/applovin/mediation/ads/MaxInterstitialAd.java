// Stand-in for AppLovin MAX's MaxInterstitialAd: loads through LoadReport; showAd() reports the ad
// displayed.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.LoadReport;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        LoadReport.post(adUnitId, listener);
    }

    /**
     * Reports the ad displayed but shows nothing and never calls onAdHidden, unlike the SDK.
     */
    public void showAd() {
        listener.onAdDisplayed(new MaxAd() { });
    }
}
