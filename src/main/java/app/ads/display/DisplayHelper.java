package app.ads.display;

import android.content.Context;

/**
 * Prepares a show that finds no activity in front. The full-screen shows here need nothing set up
 * beyond the context they run in.
 */
public class DisplayHelper {

    public static Context context;

    public static void init(Context context) {
        DisplayHelper.context = context;
    }
}
