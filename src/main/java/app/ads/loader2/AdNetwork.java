package app.ads.loader2;

/**
 * The ad networks the loaders know, named as in the settings; ALPHA..THETA each have their own
 * "also try the others" flag there. A network's key is its name.
 */
public enum AdNetwork {
    NONE, ADMOB, FACEBOOK, MOPUB, MOPUB_NATIVE, MOPUB_INTERSTITIAL, MAX, APPLOVIN, APPLOVIN_INTERSTITIAL,
    APPLOVIN_NATIVE, ADMOST, ADMOST_INTERSTITIAL, ADMOST_VIEW, UNITY, VUNGLE, IRONSOURCE, UNSUPPORTED, RESERVED,
    DISABLED, ALPHA, BETA, GAMMA, DELTA, EPSILON, ZETA, ETA, THETA;

    public String getKey() {
        return name();
    }

    public static boolean isKnown(String name) {
        for (AdNetwork network : values()) {
            if (network.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
