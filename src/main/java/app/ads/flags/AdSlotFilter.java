package app.ads.flags;

import java.util.List;

import app.ads.loader2.AdNetwork;
import app.ads.loader2.AdUnitPool;

/** Debug switches of the ad pipeline; all off by default. */
public class AdSlotFilter {

    // loaders ask for the networks' test unit ids instead of the configured ones
    public static boolean useTestUnits;
    // Facebook ads run as a debug build
    public static boolean facebookDebugBuild;
    // every sync gate lets requests through
    public static boolean bypassSyncGates;
    // when set, every network list the selector makes holds just these networks
    public static List<AdNetwork> forcedTypes;
    // when set, used in place of the unit the pool picked
    public static AdUnitPool.AdUnit bannerUnit;
    public static AdUnitPool.AdUnit interstitialUnit;

    public static void selectTypes(List<AdNetwork> networks) {
        if (forcedTypes != null && networks != null) {
            networks.clear();
            networks.addAll(forcedTypes);
        }
    }

    public static AdUnitPool.AdUnit overrideBanner(AdUnitPool.AdUnit unit) {
        return bannerUnit != null ? bannerUnit : unit;
    }

    public static AdUnitPool.AdUnit overrideInterstitial(AdUnitPool.AdUnit unit) {
        return interstitialUnit != null ? interstitialUnit : unit;
    }
}
