package app.battery.flash.light.core.ads.load.state;

import app.ads.bootstrap.AppOpenLoader;

/** Tells whether the ad of a slot has been loaded. */
public class AdReadiness {

    public enum AdType {
        SPLASH
    }

    public static boolean isAdReady(AdType type) {
        return type == AdType.SPLASH && AppOpenLoader.slot.getData() != null;
    }
}
