// Stand-in for AdMost's AdMostView: a grey placeholder view. load reports on the main looper:
// ready for a non-empty zone id, failed for an empty one.
package admost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import admost.sdk.listener.AdMostViewListener;

public class AdMostView extends FrameLayout {
    private final String zoneId;
    private AdMostViewListener listener;

    public AdMostView(Activity activity, String zoneId, AdMostViewListener listener, AdMostViewBinder binder) {
        super(activity);
        this.zoneId = zoneId;
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(150);
    }

    public void setListener(AdMostViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(zoneId);
    }

    public void load(String zoneId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) listener.onFail(400);
            else listener.onReady(zoneId, 0, this);
        });
    }
}
