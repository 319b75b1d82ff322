// Stand-in for AppLovin MAX's MaxNativeAdView: a grey placeholder view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(150);
    }
}
