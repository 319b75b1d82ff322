/*
 * Chooses which ad networks to try for a category. selectNetworks stores the query, fetchCategory
 * stores the category and flag, and pickFromCategory reads that category's configured entries,
 * draws one network at random weighted by each entry's weight, and expands it to the list cached
 * for it. reload and buildItems rebuild that cache from the configured network order and the
 * per-network fallback flags. Most working values live in static fields shared by every call, so
 * each method depends on the fields its caller set just before it.
 */
package app.ads.loader2;

import android.util.ArrayMap;
import android.util.Pair;

import app.ads.flags.AdSlotFilter;
import app.cache.store.DebugLog;
import app.res.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemSelector {

    public static String lastQuery;
    public static String activeCategory;
    public static Boolean preferRecent;
    public static AdNetwork selected;
    public static JSONArray entries;
    public static ArrayList<Pair<String, Integer>> weightedEntries;
    public static int totalWeight;
    public static JSONObject entry;
    public static String name;
    public static int weight;
    public static int randomPick;
    public static int addedWeight;
    public static List<AdNetwork> selection;
    public static List<AdNetwork> cachedList;
    public static JSONArray orderArray;
    public static String orderName;
    public static boolean include;
    public static List<AdNetwork> networks;

    public static List<AdNetwork> selectNetworks(String query) {
        lastQuery = query;
        return search(lastQuery);
    }

    // works on the query stored by selectNetworks, not on the argument
    public static List<AdNetwork> search(String query) {

        List<AdNetwork> networks = fetchCategory(lastQuery, false);
        // The filter runs on the list that fetchCategory returns, which is null for an unmatched
        // category.
        AdSlotFilter.selectTypes(networks);

        return networks;
    }

    // reads the category and flag stored by fetchCategory, not the arguments
    public static List<AdNetwork> pickFromCategory(String category, Boolean recent) {

        selected = AdNetwork.NONE;

        entries = null;
        // The category is compared against decoded names; a category that matches none is logged
        // and gets null, not an empty list.
        if (activeCategory.equals(Strings.decode("")))
            entries = ConfigReader.getFeatured();
        else if (activeCategory.equals(Strings.decode("")))
            if (preferRecent)
                entries = ConfigReader.getRecentList();
            else
                entries = ConfigReader.getStandard();
        else if (activeCategory.equals(Strings.decode("")))
            entries = ConfigReader.getDefault();
        else if (activeCategory.equals(Strings.decode("")))
            entries = ConfigReader.getHistoryList();
        else if (activeCategory.equals(Strings.decode("")))
            entries = ConfigReader.getAll();
        else {
            DebugLog.logMessage(Strings.decode(""));
            return null;
        }

        // try random
        weightedEntries = new ArrayList<>();
        totalWeight = 0;
        // Entries are read until the first failure, such as a missing name or weight or a null
        // array. The exception is swallowed, so the entries gathered before it still count, and
        // with none gathered the total stays 0.
        try {
            for (int i = 0; i < entries.length(); i++){
                entry = entries.getJSONObject(i);
                name = entry.getString(Strings.decode(""));
                weight = entry.getInt(Strings.decode(""));
                // Unknown names are skipped and add nothing to the total.
                if (AdNetwork.isKnown(name)) {
                    totalWeight += weight;
                    weightedEntries.add(new Pair<>(name, weight));
                }
            }
        } catch (Exception ex) {};

        // Example: weights A=3 and B=1 give a total of 4, so the draw is 0 to 3 and the running
        // sums are 3, then 4. Draws 0 to 2 pick A because 3 is greater than the draw, and draw 3
        // picks B, so A wins 3 times in 4. A total of 0 leaves NONE and returns an empty list.
        if (totalWeight > 0) {
            randomPick = new Random().nextInt(totalWeight);
            addedWeight = 0;
            for(Pair<String, Integer> item : weightedEntries) {
                addedWeight += item.second;
                if (addedWeight > randomPick) {
                    selected = AdNetwork.valueOf(item.first);
                    break;
                }
            }
        }

        selection = new ArrayList<>();
        // A cached list is copied whole; it already starts with the picked network, since
        // buildItems puts the key first. Without a cached list, only the pick is returned.
        if (selected != AdNetwork.NONE) {
            cachedList = null;
            if (listCache != null)
                cachedList = listCache.get(selected);
            if (cachedList == null) {
                selection.add(selected);
            } else {
                selection.addAll(cachedList);
            }
        }
        return selection;
    }

    public static List<AdNetwork> fetchCategory(String category, Boolean recent) {
        activeCategory = category;
        preferRecent = recent;
        return pickFromCategory(category, recent);
    }

    /**
     * Starts from a new empty enabledItems, so order entries from an earlier load are not added
     * twice.
     */
    public static synchronized void reload() {
        enabledItems = new ArrayList<>();
        buildItems(enabledItems);
    }

    public static ArrayList<AdNetwork> enabledItems;

    public static Map<AdNetwork, List<AdNetwork>> listCache = new ArrayMap<>();

    // fills the enabledItems field, not the given list
    public static void buildItems(ArrayList<AdNetwork> items) {

        JSONArray array = ConfigReader.getOrder();
        orderArray = array;
        // A null or empty order leaves enabledItems empty, so each cached list then holds only its
        // own network.
        if (array != null && array.length() > 0)
            for (int i = 0; i < orderArray.length(); i++) {
                String name = orderArray.optString(i);
                orderName = name;
                if (name == null)
                    continue;
                if (AdNetwork.isKnown(name))
                    enabledItems.add(AdNetwork.valueOf(orderName));
            }

        // Runs for every AdNetwork value. A value with no flag here, such as NONE, keeps include
        // false. Example: with order [BETA, GAMMA] and ALPHA's flag on, ALPHA gets [ALPHA, BETA,
        // GAMMA] and BETA gets [BETA, GAMMA]; with BETA's flag off, it gets [BETA].
        for (AdNetwork key : AdNetwork.values()) {
            include = false;
            if (key == AdNetwork.ALPHA)
                include = ConfigReader.isAlphaFallbackEnabled();
            else
            if (key == AdNetwork.BETA)
                include = ConfigReader.isBetaFallbackEnabled();
            else
            if (key == AdNetwork.GAMMA)
                include = ConfigReader.isGammaFallbackEnabled();
            else
            if (key == AdNetwork.DELTA)
                include = ConfigReader.isDeltaFallbackEnabled();
            else
            if (key == AdNetwork.EPSILON)
                include = ConfigReader.isEpsilonFallbackEnabled();
            else
            if (key == AdNetwork.ZETA)
                include = ConfigReader.isZetaFallbackEnabled();
            else
            if (key == AdNetwork.ETA)
                include = ConfigReader.isEtaFallbackEnabled();
            else
            if (key == AdNetwork.THETA)
                include = ConfigReader.isThetaFallbackEnabled();

            networks = new ArrayList<>();
            networks.add(key);
            if (include)
                for (AdNetwork other : enabledItems)
                    if (other != key)
                        networks.add(other);

            // The filter is applied before caching, so pickFromCategory returns lists that have
            // already been filtered.
            AdSlotFilter.selectTypes(networks);

            // Put replaces the entry for each key, so lists built by an earlier reload do not
            // linger.
            listCache.put(key, networks);
        }
    }
}
