/*
 * Loads ad units from a JSON config, groups them by placement and network under a combined key,
 * and hands them out in rotation. loadUnits reads ConfigReader's settings. For each placement it
 * walks that placement's array, builds a key with keyFor and appends an AdUnit to that key's list.
 * selectUnit builds the same key, and pickUnit returns the unit at the stored index for that key,
 * then advances the index. Nearly every working value is a public static field shared by these
 * methods, so the two entry points are synchronized.
 */
package app.ads.loader2;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.store.DebugLog;
import app.intent.IntentUtils;
import app.prefs.AudioHelper;
import app.res.Strings;

public class AdUnitPool {
    public static String keyPrefix;
    public static String keySuffix;

    public static Iterator<String> configKeys;
    public static HashMap<String, Integer> indexByKey = new HashMap<>();
    public static HashMap<String, ArrayList<AdUnit>> unitsByKey = new HashMap<>();

    public static JSONObject configJson;
    public static String currentPlacement;
    public static JSONArray currentUnits;
    public static JSONObject currentUnit;
    public static String unitKey;
    public static String unitId;
    public static String unitPayload;
    public static String fullKey;
    public static ArrayList<AdUnit> unitListBuffer;
    public static String lastPlacement;
    public static String lastNetwork;
    public static String currentKey;
    public static ArrayList<AdUnit> selectedUnits;
    public static int unitCount;
    public static Integer roundRobinIndex;
    public static int nextIndex;
    public static AdUnit selectedUnit;
    public static String adUnitId;
    public static String slotId;

    public static String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Returns the value it stores. The AdUnit constructor passes its arguments through this static
     * field and setSlotId before copying them into the instance.
     */
    public static String setAdUnitId(String adUnitId) {
        AdUnitPool.adUnitId = adUnitId;
        return adUnitId;
    }

    public static String getSlotId() {
        return slotId;
    }

    public static String setSlotId(String slotId) {
        AdUnitPool.slotId = slotId;
        return slotId;
    }

    public static class AdUnit {
        public String adUnitId;
        public String slotId;

        /**
         * After these two calls, the pool's static adUnitId and slotId hold this unit's values
         * until the next unit is built.
         */
        public AdUnit(String id, String location) {
            setAdUnitId(id);
            setSlotId(location);

            configure(AdUnitPool.getAdUnitId(), AdUnitPool.getSlotId());
        }

        /**
         * The instance fields are copied from the pool's static adUnitId and slotId, which the
         * constructor has just set to id and location.
         */
        public final void configure(String id, String location) {
            this.adUnitId = AdUnitPool.getAdUnitId();
            String name =  new AudioHelper().trimTrailingLine(Strings.decode(""));
            String activity = Strings.decode("") + name;
            this.slotId = AdUnitPool.getSlotId();
            IntentUtils.getExtrasOrEmpty(new Intent());
        }

        public final String getAdUnitId() {
            return this.adUnitId;
        }

        public final String getSlotId() {
            return this.slotId;
        }

        public String getId() {
            return getAdUnitId();
        }

        public String getSlot() {
            return getSlotId();
        }
    }

    /**
     * Reads the static keyPrefix and keySuffix rather than its parameters, so keyFor must set them
     * first; the result is prefix, decoded separator, then suffix.
     */
    public static String buildKey(String placement, String network) {
        return keyPrefix + Strings.decode("") + keySuffix;
    }

    /**
     * The lookup runs through shared static fields such as currentKey, so concurrent calls would
     * overwrite each other's values without the lock.
     */
    public synchronized static AdUnit selectUnit(String placement, String network) {
        lastPlacement = placement;
        lastNetwork = network;
        currentKey = keyFor(lastPlacement, lastNetwork);
        return pickUnit(lastPlacement, lastNetwork, currentKey);
    }

    public static String keyFor(String placement, String network) {
        AdUnitPool.keyPrefix = placement;
        AdUnitPool.keySuffix = network;
        return buildKey(placement, network);
    }

    /**
     * Looks up the list by currentKey as set by selectUnit. Example: a list of 3 units with no
     * stored index starts at a random index, say 2. It returns unit 2 and stores (2+1)%3=0, so the
     * next call returns unit 0 and stores 1.
     */
    public static AdUnit pickUnit(String placement, String network, String key) {
        selectedUnits = unitsByKey.get(currentKey);
        if (selectedUnits != null && selectedUnits.size() > 0) {
            unitCount = selectedUnits.size();
            roundRobinIndex = indexByKey.get(currentKey);

            if (roundRobinIndex == null) {
                roundRobinIndex = new Integer(new Random().nextInt(unitCount));
            }

            nextIndex = roundRobinIndex;
            selectedUnit = selectedUnits.get(nextIndex);
            nextIndex = (nextIndex + 1) % unitCount;
            indexByKey.put(currentKey, new Integer(nextIndex));
            return selectedUnit;
        }

        // A missing or empty list is logged and yields null, which the network loaders treat as a
        // failed attempt.
        DebugLog.logMessage(Strings.decode("") + lastPlacement + Strings.decode("") + lastNetwork);
        return null;
    }

    /**
     * A null config keeps the existing maps. Otherwise both maps are replaced, which also resets
     * every rotation index.
     */
    public synchronized static void loadUnits() {
        configJson = ConfigReader.getSettings();
        if (configJson == null) {
            DebugLog.logMessage(Strings.decode(""));
        } else {
            indexByKey = new HashMap<>();
            unitsByKey = new HashMap<>();

            try {
                configKeys = configJson.keys();
                while (configKeys.hasNext()) {
                    currentPlacement = configKeys.next();
                    // A value that is not an array, or an entry missing one of the three string
                    // fields, throws JSONException. This ends parsing, and keys added before it
                    // remain in the new maps.
                    currentUnits = configJson.getJSONArray(currentPlacement);
                    System.out.println(Strings.decode("") + currentPlacement + Strings.decode("") + currentUnits.length());

                    for (int i = 0; i < currentUnits.length(); i++) {
                        currentUnit = currentUnits.getJSONObject(i);
                        unitKey = currentUnit.getString(Strings.decode(""));
                        unitId = currentUnit.getString(Strings.decode(""));
                        unitPayload = currentUnit.getString(Strings.decode(""));

                        // keyFor also overwrites the static keyPrefix and keySuffix as a side
                        // effect.
                        fullKey = keyFor(currentPlacement, unitKey);
                        unitListBuffer = unitsByKey.get(fullKey);

                        // A key's list is created on its first unit; later units for the same
                        // placement and network append to it in config order.
                        if (unitListBuffer == null) {
                            unitListBuffer = new ArrayList<>();
                        }

                        unitListBuffer.add(new AdUnit(unitId, unitPayload));
                        unitsByKey.put(fullKey, unitListBuffer);
                    }
                }
            } catch (JSONException e) {
                // Keep the units parsed before the malformed entry
            }
        }
    }
}
