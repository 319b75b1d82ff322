package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.ads.bootstrap.AppOpenLoader;
import app.ads.bootstrap.InterstitialLoader;
import app.ads.flags.AdSlotFilter;
import app.ads.loader2.AdNetwork;
import app.ads.loader2.AdUnitPool;
import app.config.AppSettings;
import app.config.SettingsLoadedEvent;
import app.events.EventHub;

/** Shared steps of the ad tests. The pipeline's state is static, so reset() runs after each test. */
public final class AdTestSupport {

    /** Units as a loaded pool holds them; an empty id makes the stand-in SDK fail the load. */
    public static void putUnits(String placement, AdNetwork network, String... unitIds) {
        ArrayList<AdUnitPool.AdUnit> units = new ArrayList<>();
        for (String id : unitIds) units.add(new AdUnitPool.AdUnit(id, ""));
        AdUnitPool.unitsByKey.put(AdUnitPool.keyFor(placement, network.getKey()), units);
    }

    public static JSONObject settings() {
        return AppSettings.getInstance(RuntimeEnvironment.getApplication()).settings;
    }

    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void reset() {
        AdSlotFilter.forcedTypes = null;
        AdSlotFilter.bypassSyncGates = false;
        AdUnitPool.unitsByKey = new HashMap<>();
        AdUnitPool.indexByKey = new HashMap<>();
        AppOpenLoader.slot.setData(null);
        InterstitialLoader.slot.setData(null);
        AppSettings.instance = null;
        EventHub.post(new SettingsLoadedEvent()); // the flags read the shipped settings again
    }
}
