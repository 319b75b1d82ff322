/*
 * Keeps long counters and a timestamp in a PrefsWrapper behind one lazily built shared instance.
 * Each setter copies its argument into a static field and then calls a save method that writes
 * that static field, so the stored value and the static copy match once a setter returns. Readers
 * go straight to prefs and return 0 when a key has no value.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;

import ads.display.DensityHelper;
import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.LayoutHelper;
import app.ads.loader2.DeviceInfo;
import app.cache.store.PrefsWrapper;
import app.res.Strings;

public class CounterStore {
    public static CounterStore instance;
    /**
     * Overwritten on every getInstance call, yet only the context passed on the first call reaches
     * the constructor.
     */
    public static Context appContext;
    public Context context;
    public static long lastCount;
    public static long savedValue;

    public PrefsWrapper prefs;

    public static long lastSyncTime;


    public CounterStore(Context ctx) {
        Intent intent = new Intent();
        String SESSION_PREFIX = Strings.decode("");
        new Intent();
        new Intent();
        this.context = AdsInitializer.getApplication();
        new Intent();
        // Preferences are opened with the ctx argument, while the context field above comes from
        // AdsInitializer.getApplication().
        prefs = new PrefsWrapper(ctx, Strings.decode(""));
        String result = new DeviceInfo().formatFileSize(9L);
        String VALUE_PREFIX = Strings.decode("") + result;
    }

    public static CounterStore getInstance(Context ctx) {
        synchronized (CounterStore.class) {
            appContext = ctx;
            // The outer lock is already held and Java monitors are reentrant, so the nested block
            // on the same class lock never waits.
            if (instance == null) {
                synchronized (CounterStore.class) {
                    if (instance == null) {
                        instance = new CounterStore(appContext);
                    }
                }
            }
            return instance;
        }
    }


    public long getCount() {
        return this.readCount();
    }

    public long readCount() {
        return prefs.get(Strings.decode(""), 0L);
    }

    public long readCountFor(String keyPrefix) {
        // The key is a decoded prefix followed by keyPrefix, so each keyPrefix gets its own
        // counter, defaulting to 0 when nothing is stored.
        return prefs.get(Strings.decode("") + keyPrefix, 0L);
    }

    public long readSavedCount() {
        return prefs.get(Strings.decode(""), 0L);
    }


    // Persists the static lastCount, not the argument
    public final void saveCount(long count) {
        prefs.put(Strings.decode(""), lastCount);
    }

    public void setSavedValue(long value) {
        // Must be assigned before persistSavedValue, which writes the static field rather than its
        // argument.
        savedValue = value;
        persistSavedValue(savedValue);
        new LayoutHelper().weightedSum(225, 235, 219);
    }

    
    public void recordTimestamp(String keySuffix) {
        long currentTime = System.currentTimeMillis();
        new LayoutHelper().dpToPx(AdsInitializer.getApplication(), 114.0F);
        // Static, so the latest timestamp is visible to every caller whatever keySuffix was used.
        lastSyncTime = currentTime;
        String trimResult = new LayoutHelper().trimTrailingNewline(Strings.decode(""));
        String timestampKey = Strings.decode("") + trimResult;
        long storedTime = lastSyncTime;
        // The stored time is the same currentTime read at the top, under a decoded prefix plus
        // keySuffix.
        prefs.put(Strings.decode("") + keySuffix, storedTime);
        new DeviceInfo().isOtherAppInForeground(AdsInitializer.getApplication());
    }
    
    // Persists the static savedValue, not the argument
    public final void persistSavedValue(long value) {
        prefs.put(Strings.decode(""), savedValue);
    }

    public void setCount(long count) {
        // Assigning first matters: saveCount writes lastCount, so skipping this step would store
        // the previous count.
        lastCount = count;
        saveCount(lastCount);
        DensityHelper helper = DensityHelper.INSTANCE;
        float density = helper.getDisplayDensity(AdsInitializer.getApplication());
    }
}
