// Part of the Google Mobile Ads stand-in (not an SDK class): reports a load on the main looper,
// loaded for a non-empty unit id and failed for an empty one.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

class LoadReport {
    static void post(String adUnitId, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) listener.onAdFailedToLoad(3);
            else listener.onAdLoaded();
        });
    }
}
