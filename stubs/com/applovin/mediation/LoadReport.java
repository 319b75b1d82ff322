// Part of the AppLovin MAX stand-in (not an SDK class): reports a load on the main looper, loaded
// for a non-empty ad unit id and failed for an empty one.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class LoadReport {
    public static void post(String adUnitId, MaxAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) listener.onAdLoadFailed(adUnitId, new MaxError(204));
            else listener.onAdLoaded(new MaxAd() { });
        });
    }
}
