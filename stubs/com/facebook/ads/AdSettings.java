// Stand-in for Facebook Audience Network's AdSettings: keeps the debug-build switch.
package com.facebook.ads;

public class AdSettings {
    public static boolean debugBuild;

    public static void setDebugBuild(boolean debugBuild) {
        AdSettings.debugBuild = debugBuild;
    }
}
