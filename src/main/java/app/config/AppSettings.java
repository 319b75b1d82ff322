/*
 * Holds the ad settings as one JSON object built once from an asset file and hands out typed reads
 * of its keys. One shared instance comes from getInstance. Every getter reads through the org.json
 * opt methods, so a missing or mistyped key yields null, false or 0 rather than an exception. The
 * fallback flags are on only when their key holds the one expected string.
 */
package app.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.store.AssetReader;
import app.res.Strings;

/**
 * The ad settings, read at start from the defaults shipped in assets/ad_settings.json. Most fixed
 * getters read the key named like their property (getSplashTimeout -> "splashTimeout"); intervals
 * are in seconds, the splash timeout in milliseconds.
 */
public class AppSettings {

    public static final String FILE = "ad_settings.json";
    public static AppSettings instance;

    public JSONObject settings = new JSONObject();
    public boolean loaded;

    public AppSettings(Context context) {
        try {
            // If the asset text is not valid JSON, settings keeps the empty object from its
            // initializer and loaded stays false, so every getter returns its empty value.
            settings = new JSONObject(AssetReader.readAsset(context, FILE));
            loaded = true;
        } catch (JSONException e) {
            // no settings: every lookup gives its empty value
        }
    }

    /**
     * Created on the first call only; later calls ignore their context.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public JSONArray getArrayForKey(String key) {
        return settings.optJSONArray(key);
    }

    // the array written out as text
    public JSONArray parseArrayForKey(String key) {
        try {
            // A missing key and text that is not a JSON array both come back as null.
            return new JSONArray(settings.optString(key));
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getObjectForKey(String key) {
        return settings.optJSONObject(key);
    }

    public String getStringForKey(String key) {
        return settings.optString(key);
    }

    // the setting holds the (hidden) value it is compared with
    private boolean matches(String key) {
        // optString with a null fallback returns null for a missing key, so equals gives false and
        // the flag is off.
        return Strings.decode("").equals(settings.optString(key, null));
    }

    public JSONArray getArrayT0() {
        return getArrayForKey("arrayT0");
    }

    public JSONArray getArrayO() {
        return getArrayForKey("arrayO");
    }

    /**
     * The network order is stored under the key arrayS.
     */
    public JSONArray getNetworkOrder() {
        return getArrayForKey("arrayS");
    }

    public JSONArray getArrayU0() {
        return getArrayForKey("arrayU0");
    }

    public boolean isZetaFallbackOn() {
        return matches("stringMatchB0");
    }

    public boolean isEtaFallbackOn() {
        return matches("stringMatchC0");
    }

    public boolean isAlphaFallbackOn() {
        return matches("stringMatchF0");
    }

    public boolean isBetaFallbackOn() {
        return matches("stringMatchG0");
    }

    public boolean isThetaFallbackOn() {
        return matches("stringMatchI0");
    }

    public boolean isGammaFallbackOn() {
        return matches("stringMatchK0");
    }

    public boolean isEnabledFlag() {
        return settings.optBoolean("enabledFlag");
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * optLong returns 0 when the key is absent or not a number.
     */
    public long getScheduledInterval() {
        return settings.optLong("scheduledInterval");
    }

    public long getTimedInterval() {
        return settings.optLong("timedInterval");
    }

    public boolean isScheduledSyncAllowed() {
        return settings.optBoolean("scheduledSyncAllowed");
    }

    public boolean isTimedSyncAllowed() {
        return settings.optBoolean("timedSyncAllowed");
    }

    public boolean isSyncFeatureEnabled() {
        return settings.optBoolean("syncFeatureEnabled");
    }

    public long getSplashTimeout() {
        return settings.optLong("splashTimeout");
    }
}
