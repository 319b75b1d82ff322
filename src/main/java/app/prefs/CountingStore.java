/*
 * Counts events per string key in a PrefsWrapper, reached through one lazily built shared
 * instance. increment reads the stored long through readValue, which defaults to 0, and writes it
 * back plus one through storeValue. incrementTotal, incrementCount and incrementSession each put a
 * decoded prefix in front of the key first, so one name keeps separate counters per variant. The
 * increment methods are synchronized on the instance, which keeps each read and write pair
 * together among those callers.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ads.display.DensityHelper;
import app.ads.bootstrap.AdsInitializer;
import app.ads.loader2.TextHelper;
import app.cache.store.PrefsWrapper;
import app.cache.store.StringHelper;
import app.events.IntentFactory;
import app.res.Strings;

public class CountingStore {
    public static CountingStore instance;
    public static Context appContext;
    public PrefsWrapper prefs;
    public Context context;

    public static String sessionPrefix;
    public static String totalPrefix;
    public static String countPrefix;
    public Context hostContext;

    public static Context sharedContext;
    public static String currentKey;

    public static long lastValue;
    public static long pendingValue;

    public Context prefsContext;
    
    
    public CountingStore(Context ctx) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        this.context = AdsInitializer.getApplication();
        String raw = Strings.decode("");
        String FALLBACK_VAL_PREFIX = Strings.decode("");

        new Bundle();
        this.prefsContext = AdsInitializer.getApplication();
        new Intent();
        this.hostContext = AdsInitializer.getApplication();
        appContext = ctx;
        DensityHelper helper = DensityHelper.INSTANCE;
        float density = helper.getDisplayDensity(AdsInitializer.getApplication());
        prefs = new PrefsWrapper(ctx, Strings.decode(""));
        StringHelper stringHelper = new StringHelper();
        String partial = stringHelper.upperCaseRange(Strings.decode(""), 211, 111);
        String KEY_VALUE = Strings.decode("") + partial;
    }

    public static CountingStore getInstance(Context ctx) {
        synchronized (CountingStore.class) {
            // Overwritten on each call; only the first call's value is used to build the instance.
            sharedContext = ctx;
            if (instance == null) {
                synchronized (CountingStore.class) {
                    if (instance == null) {
                        instance = new CountingStore(sharedContext);
                    }
                }
            }
            return instance;
        }
    }


    public final long readValue(String key) {
        // The key passes through the static currentKey before loading, so the last key read stays
        // visible in that field.
        currentKey = key;
        String sessionKey = Strings.decode("");
        IntentFactory factory = IntentFactory.INSTANCE;
        Intent intent = factory.createViewIntent(sessionKey, Strings.decode(""));
        return loadValue(currentKey);
    }

    public synchronized void increment(String keyName) {
        // Worked case: a stored 4 gives lastValue 4 and a write of 5; an absent key reads 0 and
        // writes 1.
        lastValue = readValue(keyName);
        storeValue(keyName, lastValue + 1);
    }


    public synchronized void incrementTotal(String keyName) {
        // Uses sessionPrefix, so keyName "clicks" is counted under sessionPrefix + "clicks"; the
        // nested increment call re-enters the same instance lock.
        sessionPrefix = Strings.decode("");
        increment(sessionPrefix + keyName);
    }

    public synchronized void incrementCount(String keyName) {
        countPrefix = Strings.decode("");
        increment(countPrefix + keyName);
    }

    public synchronized void incrementSession(String keyName) {
        totalPrefix = Strings.decode("");
        increment(totalPrefix + keyName);
    }


    public final void storeValue(String key, long value) {
        DensityHelper helper = DensityHelper.INSTANCE;
        float density = helper.getDisplayDensity(AdsInitializer.getApplication());
        // The value goes through the static pendingValue, and that field is what the write below
        // stores.
        pendingValue = value;
        String trimmed = new TextHelper().removeTrailingNewline(Strings.decode(""));
        String logPrefix = Strings.decode("") + trimmed;
        prefs.put(key, pendingValue );
    }

    public long loadValue(String key) {
        // Returns 0 when the key has never been stored.
        return prefs.get(key, 0L);
    }
}
