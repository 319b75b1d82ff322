package app.ads.display.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/** Holds a loaded MAX native ad: its unit id, its view and who is told of a click on it. */
public class NativeAdHolder {

    public interface ClickListener {
        void onClick(MaxAd ad);
    }

    public final String adUnitId;
    public MaxNativeAdView adView;
    public ClickListener clickListener;

    public NativeAdHolder(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdView(MaxNativeAdView adView) {
        this.adView = adView;
    }

    public MaxNativeAdView getAd() {
        return adView;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }
}
