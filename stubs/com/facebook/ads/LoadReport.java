// Part of the Facebook Audience Network stand-in (not an SDK class): reports a load on the main
// looper, loaded for a non-empty placement id and an error for an empty one.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

class LoadReport {
    static void post(Ad ad, String placementId, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) listener.onError(ad, new AdError(1001));
            else listener.onAdLoaded(ad);
        });
    }
}
