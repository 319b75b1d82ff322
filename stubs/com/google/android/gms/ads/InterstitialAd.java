// Stand-in for Google Mobile Ads' InterstitialAd (pre-20 API). loadAd reports through LoadReport;
// show() reports the ad opened.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        LoadReport.post(adUnitId, listener);
    }

    public void show() {
        listener.onAdOpened();
    }
}
