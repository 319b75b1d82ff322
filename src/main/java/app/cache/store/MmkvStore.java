package app.cache.store;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Keeps the MMKV store the app registers at start-up (AppPreferences.init).
 */
public class MmkvStore {

    public static String id;
    public static MMKV store;

    public static void init(Context context, String id, MMKV store) {
        MmkvStore.id = id;
        MmkvStore.store = store;
    }
}
