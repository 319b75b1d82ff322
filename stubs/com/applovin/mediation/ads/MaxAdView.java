// Stand-in for AppLovin MAX's banner MaxAdView: a grey placeholder view whose load reports
// through LoadReport.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.applovin.mediation.LoadReport;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(150);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, this sends no request; only an empty id fails.
     */
    public void loadAd() {
        LoadReport.post(adUnitId, listener);
    }
}
