package app.cache.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store kept in the platform's SharedPreferences of that name.
 */
public class PrefsWrapper {

    public SharedPreferences prefs;

    public PrefsWrapper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or defValue when the key holds nothing of defValue's type.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value = prefs.getAll().get(key);
        return defValue.getClass().isInstance(value) ? (T) value : defValue;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
