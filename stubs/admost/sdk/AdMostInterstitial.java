// Stand-in for AdMost's AdMostInterstitial. refreshAd reports on the main looper: ready for a
// non-empty zone id, failed for an empty one; show() reports the ad shown.
package admost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import admost.sdk.listener.AdMostAdListener;

public class AdMostInterstitial {
    private final String zoneId;
    private AdMostAdListener listener;

    public AdMostInterstitial(Activity activity, String zoneId, AdMostAdListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void setListener(AdMostAdListener listener) {
        this.listener = listener;
    }

    public void refreshAd(boolean force) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) listener.onFail(400);
            else listener.onReady(zoneId, 0);
        });
    }

    public void show() {
        listener.onShown(zoneId);
    }

    public void destroy() {
    }
}
