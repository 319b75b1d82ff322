/*
 * Static accessors that read ad-network configuration from the application-wide AppSettings,
 * fetching that instance again through AdsInitializer's application on every call. Several public
 * methods only delegate to another accessor, so the delegate decides which setting is read:
 * getDefault uses getTop, getStandard uses getRanked, getFeatured uses getCategories,
 * getHistoryList uses getExtra, getRecentList uses getRecent and getOrder uses getOrdering.
 * ItemSelector uses the array accessors to draw a weighted network per category, and it uses the
 * fallback flags to decide which per-network lists take in the ordered networks. The only state
 * kept here is lastKey.
 */
package app.ads.loader2;

import app.ads.bootstrap.AdsInitializer;
import app.config.AppSettings;
import app.res.Strings;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigReader {

    public static JSONArray getTop()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .getArrayT0();
    }

    public static JSONArray getRecent()
    {
        return
                AppSettings.getInstance(AdsInitializer.getApplication())
                        .parseArrayForKey(Strings.decode(""));
    }

    public static boolean isZetaFallbackEnabled()
    {
        return
                AppSettings.getInstance(AdsInitializer.getApplication())
                        .isZetaFallbackOn();
    }

    public static boolean isEtaFallbackEnabled()
    {
        return
                AppSettings.getInstance(AdsInitializer.getApplication())
                        .isEtaFallbackOn();
    }

    public static boolean isAlphaFallbackEnabled()
    {
        return
                AppSettings.getInstance(AdsInitializer.getApplication())
                        .isAlphaFallbackOn();

    }

    public static boolean isBetaFallbackEnabled()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .isBetaFallbackOn();
    }

    /**
     * The epsilon flag comes from AppSettings' isEnabledFlag, by way of readEpsilonFallbackFlag.
     */
    public static boolean isEpsilonFallbackEnabled()
    {
        return readEpsilonFallbackFlag();
    }

    public static boolean isThetaFallbackEnabled()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .isThetaFallbackOn();
    }

    /**
     * The delta flag comes from AppSettings' isLoaded, by way of readDeltaFallbackFlag, rather
     * than from a dedicated fallback getter.
     */
    public static boolean isDeltaFallbackEnabled()
    {
        return readDeltaFallbackFlag();
    }

    public static boolean isGammaFallbackEnabled()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .isGammaFallbackOn();
    }

    public static JSONArray getOrder()
    {
        return getOrdering();
    }

    /**
     * Returns the same array as getTop, which is AppSettings' getArrayT0.
     */
    public static JSONArray getDefault()
    {
        return getTop();
    }

    public static JSONArray getAll()
    {
        return
                AppSettings.getInstance(AdsInitializer.getApplication()).getArrayO();
    }

    public static JSONArray getStandard()
    {
        return getRanked();
    }

    public static JSONArray getFeatured()
    {
        return getCategories();
    }

    public static JSONArray getHistoryList()
    {
        return getExtra();
    }

    public static JSONArray getRecentList()
    {
        return getRecent();
    }

    /**
     * Returns the JSON object that AppSettings stores under a decoded key, unlike the array
     * accessors.
     */
    public static JSONObject getSettings()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .getObjectForKey(Strings.decode(""));
    }

    /**
     * Set by lookupKey just before the settings key is built, so it holds the key from the latest
     * lookup.
     */
    public static String lastKey;

    /**
     * The stored key is the decoded prefix, then the given key, then two decoded suffix parts
     * joined in order; the string found under that combined key is returned.
     */
    public static String lookupKey(String key)
    {
        lastKey = key;
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .getStringForKey(
                        Strings.decode("")
                        + lastKey
                        + Strings.decode("")
                        + Strings.decode(""));
    }

    public static JSONArray getCategories()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .getArrayForKey(Strings.decode(""));
    }

    public static boolean readEpsilonFallbackFlag()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .isEnabledFlag();
    }

    /**
     * The network order read here seeds ItemSelector.buildItems, and its entries are the
     * candidates added to each fallback list.
     */
    public static JSONArray getOrdering()
    {
        return
                AppSettings.getInstance(AdsInitializer.getApplication()).getNetworkOrder();
    }

    public static JSONArray getRanked()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .getArrayForKey(Strings.decode(""));
    }

    public static JSONArray getExtra()
    {
        return
                AppSettings.getInstance(AdsInitializer.getApplication()).getArrayU0();
    }

    /**
     * ItemSelector consults this flag when it decides whether DELTA's cached list takes in the
     * other ordered networks.
     */
    public static boolean readDeltaFallbackFlag()
    {
        return AppSettings.getInstance(AdsInitializer.getApplication())
                .isLoaded();
    }
}
