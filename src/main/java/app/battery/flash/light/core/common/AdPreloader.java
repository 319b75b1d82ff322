package app.battery.flash.light.core.common;

import ads.display.MainThreadRunner;

/** Runs an ad request on the main thread after the given delay in milliseconds. */
public class AdPreloader {

    public static void loadDelayed(Runnable request, long delayMs) {
        MainThreadRunner.schedule(request, delayMs);
    }
}
