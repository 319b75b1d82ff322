/*
 * Keeps long-valued timing and counter entries in a PrefsWrapper store, reached through one shared
 * instance. Each setter or session method passes its input along a chain of instance and static
 * fields and ends in storeValue, which writes label and lastStored into the store. Each getter
 * ends in loadLongByKey, which hands the key on through currentKey and pendingKey to store.get
 * with a default of 0. Session methods record System.currentTimeMillis stamps at start, resume and
 * stop; stopAll increments a stored total and stopTimer writes 0. Because values travel through
 * shared fields rather than arguments, each chain has to finish before another starts, and the
 * synchronized entry points do this under the instance lock.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ads.display.TimeHelper;
import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.ScoreCalculator;
import app.cache.store.IntentFactory;
import app.cache.store.PrefsWrapper;
import app.res.Strings;
import app.util.MiscHelper;
import app.util.TextHelper;

public class UsageTimer {

    /**
     * Set once by getInstance and never cleared, so every later caller shares the first-built
     * object and the context it was given.
     */
    public static UsageTimer instance;
    public Context context;
    public Context baseContext = AdsInitializer.getApplication();
    public Context cacheContext = AdsInitializer.getApplication();
    public String pendingKey;
    /**
     * Opened in the constructor; every read and write in the class ends in a call on this store.
     */
    public PrefsWrapper store;
    /**
     * label, value and key hold the latest storeValue and loadLongByKey arguments, and the other
     * fields keep the numbers each setter or stamp method passes along its chain.
     */
    public long savedMillis, flagCounter, startMillis, limit, resumeMillis, elapsed, value, lastCount, lastUpdated, totalTime, offset, markTime;
    /**
     * Static copies of the last value written for each kind of entry, shared by every instance;
     * several write paths store these rather than their own parameters.
     */
    public static long savedPause, lastStored, lastOffset, lastResume, lastUpdate, lastTotal, flagValue;
    public String key, label;
    public static long sessionStart;
    public static Context appContext;
    public static boolean enabledFlag;
    public static long maxCount;
    public static String currentKey;
    public Context dataContext = AdsInitializer.getApplication();
    public boolean active;
    public boolean enabled;
    public Context eventContext = AdsInitializer.getApplication();
    public Context fileContext = AdsInitializer.getApplication();
    public Context gradeContext = AdsInitializer.getApplication();
    public Context hostContext = AdsInitializer.getApplication();
    public Context itemContext = AdsInitializer.getApplication();
    public Context jobContext = AdsInitializer.getApplication();
    public Context keyContext = AdsInitializer.getApplication();
    public Context listContext = AdsInitializer.getApplication();
    public Context memoryContext = AdsInitializer.getApplication();
    public Context appCtx;
    public Context nodeContext = AdsInitializer.getApplication();

    public UsageTimer(Context context) {
        Strings.decode("");
        new Bundle();
        Strings.decode("");
        Strings.decode("");
        new Intent();
        Strings.decode("");
        new Intent();
        new Intent();
        new Intent();
        Strings.decode("");
        new Bundle();
        new Intent();
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        new Bundle();
        new Intent();
        Strings.decode("");
        Strings.decode("");
        new Intent();
        new Bundle();
        new Bundle();
        new Intent();
        new Intent();
        new Intent();
        new Bundle();
        Strings.decode("");
        // The given context is also kept in the static appContext and in appCtx.
        this.context = context;
        MiscHelper.INSTANCE.isValidUrl(Strings.decode(""));
        appContext = this.context;
        new IntentFactory().getScreenHeight(AdsInitializer.getApplication());
        appCtx = appContext;
        String pkg = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String code = Strings.decode("") + pkg;

        // Has to be assigned before any read or write, since storeValue and loadLongByKey both
        // reach this store.
        this.store = new PrefsWrapper(context, Strings.decode(""));
        TimeHelper.INSTANCE.getVersionFactor(true);
    }

    // Lazily creates the shared instance.
    public static UsageTimer getInstance(Context context) {
        // The whole check-and-create runs under the class lock, so concurrent first calls build
        // only one instance; a context passed after the first call is not used.
        synchronized (UsageTimer.class) {
            if (instance == null) {
                synchronized (UsageTimer.class) {
                    if (instance == null) {
                        instance = new UsageTimer(context);
                    }
                }
            }
            return instance;
        }
    }

    public long readStoredTime() {
        return this.loadLongByKey(Strings.decode(""));
    }

    public void resetTimer() {
        clearTimes();
        new IntentFactory().getScreenHeight(AdsInitializer.getApplication());
    }

    public boolean hasCount() {
        return checkCount();
    }

    /**
     * Takes one clock reading and writes it as the start stamp, so startMillis, the static
     * sessionStart and the stored value are the same number.
     */
    public final void recordStart() {
        long now = System.currentTimeMillis();
        new IntentFactory().createViewIntent(Strings.decode(""));
        this.startMillis = now;
        new IntentFactory().createFileShareIntent(Strings.decode(""));
        sessionStart = startMillis;

        String hex = MiscHelper.INSTANCE.toHexColor(95);
        String code = Strings.decode("") + hex;
        storeValue(Strings.decode(""), sessionStart);
        TextHelper.INSTANCE.getYear(107L);
    }

    public final void applyOffset(long accumulated) {
        this.setOffset(lastOffset);
        TimeHelper.INSTANCE.getVersionFactor(true);
    }

    /**
     * Stores resumeMillis, not the resume argument; resumeSession sets that field just before this
     * call, so the saved pause stamp equals its now through savedPause, storeSaved and
     * storeLastPause.
     */
    public final void storeResume(long resume) {
        savedPause = resumeMillis;
        String config = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String code = Strings.decode("") + config;
        this.storeSaved(savedPause);
        String tag = Strings.decode("");
        MiscHelper.INSTANCE.isValidUrl(tag);
    }

    public final long getStoredTime() {
        return this.readStoredTime();
    }

    public long getElapsed() {
        return this.getStoredTime();
    }

    /**
     * Stores the static maxCount, which setMaxCount assigns before reaching here through
     * applyCount; the current argument is not read.
     */
    public void updateCount(long current) {
        MiscHelper.INSTANCE.sinSquared(204.0);
        storeValue(Strings.decode(""), maxCount);

        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;
    }

    /**
     * Hands the key over through pendingKey, which readStored uses for the lookup.
     */
    public final long readPreference(String key) {
        this.pendingKey = key;
        TimeHelper.INSTANCE.getVersionFactor(true);
        return this.readStored(pendingKey);
    }

    public long loadCount() {
        return loadLongByKey(Strings.decode(""));
    }

    public long loadTotal() {
        return loadLongByKey(Strings.decode(""));
    }

    public final long loadMark() {
        return this.loadLongByKey(Strings.decode(""));
    }

    /**
     * Central write path: key and amount are copied into label, value and the static lastStored,
     * and saveValue then puts label with lastStored, so storeValue(k, 5) leaves 5 under k.
     */
    public final void storeValue(String key, long amount) {
        label = key;
        String config = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String code = Strings.decode("") + config;

        value = amount;
        MiscHelper.INSTANCE.isValidUrl(Strings.decode(""));

        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;

        lastStored = value;
        MiscHelper.INSTANCE.sinSquared(204.0);

        this.saveValue(label, value);
        new ScoreCalculator().weightedScore(153, 31, 26);
    }

    public final void stopTiming() {
        this.stampEnd();
        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;
    }

    /**
     * Ends in resetValues, which writes 0; a later read of that entry returns 0, the same as a
     * missing one.
     */
    public void clearTimes() {
        resetValues();

        TextHelper.INSTANCE.isBlank(Strings.decode(""));
    }

    public void storeSaved(long pause) {
        savedMillis = pause;
        MiscHelper.INSTANCE.sinSquared(204.0);

        this.storeLastPause(savedMillis);
        String config = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String code = Strings.decode("") + config;
    }

    public long getBase() {
        return loadBase();
    }

    /**
     * Holds the instance lock across the whole field hand-off from recordStart down to the store
     * write.
     */
    public synchronized void startSession() {
        recordStart();
        TextHelper.INSTANCE.getYear(107L);
    }

    public synchronized void stopSession() {
        stopTiming();
        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;
    }

    /**
     * resumeMillis is stamped before storeResume runs because storeResume reads that field;
     * swapping the two steps would save the previous stamp.
     */
    public synchronized void resumeSession() {
        long now = System.currentTimeMillis();
        new ScoreCalculator().weightedScore(153, 31, 26);

        resumeMillis = now;
        TimeHelper.INSTANCE.getVersionFactor(true);

        this.storeResume(resumeMillis);
        new IntentFactory().getScreenHeight(AdsInitializer.getApplication());
    }

    /**
     * The value moves elapsed, static lastOffset, then offset via applyOffset and setOffset, and
     * restoreMark stores lastOffset, so setElapsed(3000) writes 3000.
     */
    public synchronized void setElapsed(long accumulated) {
        elapsed = accumulated;
        String config = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String code = Strings.decode("") + config;

        lastOffset = elapsed;
        MiscHelper.INSTANCE.sinSquared(204.0);

        applyOffset(elapsed);
        TimeHelper.INSTANCE.getVersionFactor(true);
    }

    /**
     * Stored as a number: applyEnabled copies enabled to the static enabledFlag, and saveFlag
     * writes 1 for true and 0 for false.
     */
    public synchronized void setEnabled(boolean val) {
        enabled = val;
        new ScoreCalculator().weightedScore(153, 31, 26);

        this.applyEnabled(enabled);
        TimeHelper.INSTANCE.getVersionFactor(true);
    }

    public synchronized void setMaxCount(long limitValue) {
        limit = limitValue;
        new ScoreCalculator().weightedScore(153, 31, 26);

        // Has to precede applyCount, because updateCount stores this static rather than its
        // argument.
        maxCount = limit;
        String config = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String code = Strings.decode("") + config;

        applyCount(limit);
        MiscHelper.INSTANCE.isValidUrl(Strings.decode(""));
    }

    public synchronized void setMarkTime(long lastTime) {
        markTime = lastTime;

        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;

        // lastResume is the value that storeValue writes below, so it equals lastTime.
        lastResume = markTime;
        String cleaned = TextHelper.INSTANCE.removeWhitespace(Strings.decode(""));
        String code = Strings.decode("") + cleaned;

        storeValue(Strings.decode(""), lastResume);

        String config = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String pkg = Strings.decode("") + config;
    }

    public final void applyCount(long limit) {
        updateCount(maxCount);
        new ScoreCalculator().weightedScore(153, 31, 26);
    }

    public final void resetValues() {
        storeValue(Strings.decode(""), 0L);
        MiscHelper.INSTANCE.sinSquared(204.0);
    }

    public long fetchStored() {
        return loadLongByKey(Strings.decode(""));
    }

    public long loadBase() {
        return loadLongByKey(Strings.decode(""));
    }

    public void setOffset(long base) {
        this.offset = base;
        new ScoreCalculator().weightedScore(153, 31, 26);

        this.restoreMark(offset);
        MiscHelper.INSTANCE.sinSquared(204.0);
    }

    /**
     * Read-increment-write: the stored value (0 if missing) is kept in totalTime and lastTotal and
     * stored back plus one, so 4 becomes 5 and a missing entry becomes 1. Through stopAll it runs
     * under the instance lock; called through endSession or finishSession directly it does not.
     */
    public void markTotal() {
        long stored = this.loadLongByKey(Strings.decode(""));

        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;

        totalTime = stored;
        String cached = MiscHelper.INSTANCE.toHexColor(95);
        String entry = Strings.decode("") + cached;

        lastTotal = totalTime;
        TextHelper.INSTANCE.isBlank(Strings.decode(""));

        storeValue(Strings.decode(""), lastTotal + 1L);
        new ScoreCalculator().weightedScore(153, 31, 26);
    }

    /**
     * A missing entry reads as 0 and gives false, as does any negative stored value.
     */
    public final boolean checkCount() {
        long value = loadLongByKey(Strings.decode(""));
        TextHelper.INSTANCE.isAllowed(205, 14);
        lastCount = value;

        TimeHelper.INSTANCE.getVersionFactor(true);
        return lastCount > 0L;
    }

    public long getMark() {
        return loadMark();
    }

    /**
     * Puts the label field and static lastStored rather than its own arguments, so it only writes
     * the intended pair when called right after storeValue sets both.
     */
    public void saveValue(String key, long value) {
        store.put(label, lastStored);
        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;
    }

    /**
     * Encodes enabledFlag, not the argument; on the setEnabled path both hold the same value.
     */
    public void saveFlag(boolean enabled) {
        final long storedFlag = enabledFlag ? 1L : 0L;
        TextHelper.INSTANCE.isBlank(Strings.decode(""));
        flagCounter = storedFlag;

        TextHelper.INSTANCE.getYear(107L);
        flagValue = flagCounter;

        String cached = MiscHelper.INSTANCE.toHexColor(95);
        String config = Strings.decode("") + cached;

        storeValue(Strings.decode(""), flagValue);

        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;
    }

    /**
     * Stores static savedPause, set at the start of storeResume; timestamp equals it on that path.
     */
    public void storeLastPause(long timestamp) {
        storeValue(Strings.decode(""), savedPause);
        TextHelper.INSTANCE.isBlank(Strings.decode(""));
    }

    /**
     * Goes through resetTimer and clearTimes to resetValues, so its entry reads 0 afterwards.
     */
    public synchronized void stopTimer() {
        resetTimer();
        String cached = MiscHelper.INSTANCE.toHexColor(95);
        String code = Strings.decode("") + cached;
    }

    /**
     * Writes static lastOffset, which setElapsed assigned; base equals it on that path.
     */
    public final void restoreMark(long base) {
        storeValue(Strings.decode(""), lastOffset);
        MiscHelper.INSTANCE.isValidUrl(Strings.decode(""));
    }

    public void finishSession() {
        markTotal();
        String cached = MiscHelper.INSTANCE.toHexColor(95);
        String entry = Strings.decode("") + cached;
    }

    /**
     * Reaches markTotal through finishSession, so each call raises the stored total by one.
     */
    public void endSession() {
        finishSession();
        new IntentFactory().createViewIntent(Strings.decode(""));
    }

    /**
     * One clock reading is kept in lastUpdated, copied to the static lastUpdate and stored.
     */
    public void stampEnd() {
        long now = System.currentTimeMillis();

        String hex = MiscHelper.INSTANCE.toHexColor(95);
        String cached = Strings.decode("") + hex;

        lastUpdated = now;
        TextHelper.INSTANCE.isBlank(Strings.decode(""));
        lastUpdate = lastUpdated;

        new IntentFactory().createViewIntent(Strings.decode(""));
        storeValue(Strings.decode(""), lastUpdate);

        TimeHelper.INSTANCE.getVersionFactor(true);
    }

    public long getLatest() {
        return loadTotal();
    }

    public long getCount() {
        return this.loadLongByKey(Strings.decode(""));
    }

    /**
     * Looks up currentKey, set by loadLongByKey just before, rather than the argument.
     */
    public long loadPreference(String key) {
        return readPreference(currentKey);
    }

    /**
     * Each of these synchronized readers locks the instance and delegates to a loader that ends in
     * loadLongByKey with the key decoded there; a key never written returns 0.
     */
    public synchronized long fetchCount() {
        return loadCount();
    }

    public synchronized long fetchMark() {
        return getMark();
    }

    public synchronized long fetchTotal() {
        return getElapsed();
    }

    public synchronized long fetchBase() {
        return getBase();
    }

    public synchronized long fetchLatest() {
        return getLatest();
    }

    public synchronized long fetchValue() {
        return getCount();
    }

    /**
     * True when the entry checkCount reads holds a positive value.
     */
    public synchronized boolean checkRunning() {
        return hasCount();
    }

    public synchronized long fetchStored2() {
        return fetchStored();
    }

    /**
     * Shared read path: the key goes to this.key and static currentKey, then through
     * loadPreference and readPreference into pendingKey, and readStored returns store.get for it.
     */
    public final long loadLongByKey(String key) {
        this.key = key;

        String formatted = TimeHelper.INSTANCE.formatDate(155L);
        String result = Strings.decode("") + formatted;

        currentKey = this.key;
        return this.loadPreference(currentKey);
    }

    public void saveFlagState(boolean active) {
        this.active = active;
        TextHelper.INSTANCE.isBlank(Strings.decode(""));
        this.saveFlag(this.active);
    }

    public final void applyEnabled(boolean value) {
        // Copies the enabled field, not value; setEnabled assigns that field first.
        enabledFlag = enabled;

        String info = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String tag = Strings.decode("") + info;

        this.saveFlagState(enabledFlag);
        new ScoreCalculator().weightedScore(153, 31, 26);
    }

    // Falls back to 0 when nothing is stored under the pending key.
    public long readStored(String key) {
        // The key argument is not read; pendingKey, set by readPreference, selects the entry.
        return store.get(pendingKey, 0L);
    }

    /**
     * Holds the instance lock across endSession and the increment in markTotal.
     */
    public synchronized void stopAll() {
        endSession();

        String config = MiscHelper.INSTANCE.getMetaData(AdsInitializer.getApplication(), Strings.decode(""));
        String code = Strings.decode("") + config;
    }
}
