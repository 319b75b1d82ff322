// Stand-in for MoPub's NativeAd: the loaded native ad, here a grey placeholder view.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class NativeAd extends FrameLayout {
    public NativeAd(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(150);
    }
}
