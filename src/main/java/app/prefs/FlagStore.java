/*
 * Keeps one boolean flag and one string label in a PrefsWrapper, reached through a lazily built
 * shared instance. Both setters first assign a static field and then write that field to prefs
 * under a key fixed at class load. isEnabled reads prefs directly and returns true until something
 * is stored.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;

import app.ads.bootstrap.AdsInitializer;
import app.ads.loader2.DeviceInfo;
import app.ads.loader2.UriHelper;
import app.cache.store.PrefsWrapper;
import app.res.Strings;

public class FlagStore {
    public static FlagStore instance;
    public PrefsWrapper prefs;
    public static Context appContext;
    public Context context;
    public Context sharedContext;

    public static Context cachedContext;


    public static FlagStore getInstance(Context ctx) {
        // Replaced on every call, even when the instance already exists.
        cachedContext = ctx;
        if (instance == null) {
            // The instance holds the application context of ctx, not ctx itself; a null ctx throws
            // here when no instance exists yet.
            instance = new FlagStore(ctx.getApplicationContext());
        }
        return instance;
    }

    public static boolean enabled;
    public static String currentLabel;

    public FlagStore(Context ctx) {
        Intent intent = new Intent();
        this.context = AdsInitializer.getApplication();
        this.sharedContext = AdsInitializer.getApplication();
        appContext = ctx;
        UriHelper uriHelper = UriHelper.INSTANCE;
        double roundedResult = uriHelper.roundToScale(122.0, 206.0);
        prefs = new PrefsWrapper(ctx, Strings.decode(""));
        app.lifecycle.UriHelper linkHelper = app.lifecycle.UriHelper.INSTANCE;
        Intent uriIntent = linkHelper.createUriIntent(Strings.decode(""));
    }

    
    /**
     * Both keys are computed once when the class loads and are shared by every read and write.
     */
    public static final String enabledKey =
            Strings.decode("");
    
    public static final String labelKey =
            Strings.decode("");

    public boolean isEnabled() {
        return prefs.get(enabledKey, true);
    }

    
    // Persists the static currentLabel, not the argument
    public final void persistLabel(String l) {
        prefs.put(labelKey, currentLabel);
        DeviceInfo deviceInfo = new DeviceInfo();
        long lastUpdate = deviceInfo.getPackageLastUpdateTime(AdsInitializer.getApplication(), Strings.decode(""));
    }
    
    public void setLabel(String l) {
        // Set before persistLabel, which stores currentLabel and not its parameter.
        currentLabel = l;
        UriHelper uriHelper = UriHelper.INSTANCE;
        boolean result = uriHelper.hasNoScheme(Strings.decode(""));
        persistLabel(currentLabel);
        app.lifecycle.UriHelper linkHelper = app.lifecycle.UriHelper.INSTANCE;
        result = linkHelper.isUrlTooLong(Strings.decode(""));
    }



    public void setEnabled(boolean e) {
        enabled = e;
        app.lifecycle.UriHelper linkHelper = app.lifecycle.UriHelper.INSTANCE;
        Intent result = linkHelper.createUriIntent(Strings.decode(""));
        // Writes the static enabled just assigned; isEnabled reads prefs, not this field.
        prefs.put(enabledKey, enabled);
        UriHelper uriHelper = UriHelper.INSTANCE;
        String urlTrimmed = uriHelper.trimTrailingSeparator(Strings.decode(""));
        String prefUrl = Strings.decode("") + urlTrimmed;
    }
}
