/*
 * Answers questions about device state: whether the network is connected, whether the screen is
 * on, whether the keyguard is unlocked, and what the app's package name is. Each answer comes
 * through a short chain of methods that passes the context along in static fields. The inner
 * methods read those fields rather than their own parameters, so they see the right context only
 * when entered through isScreenActive, isKeyguardFree or getAppPackageName. packageName is a
 * separate value, guarded by synchronized accessors and set through setPackageName.
 */
package app.cache.store;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import app.res.Strings;

public class DeviceState {

    public static Context screenContext;
    public static PowerManager powerManager;
    public static Context keyguardContext;
    public static Context unlockContext;
    public static KeyguardManager keyguardManager;
    public static Context networkContext;
    public static NetworkInfo networkInfo;
    public static Context packageContext;
    public static PackageManager packageManager;
    public static PackageInfo packageInfo;
    public static Context powerContext;
    public static PowerManager powerManager1;
    public static Context checkContext;
    public static KeyguardManager keyguardManager1;
    public static Context lastNetworkContext;
    public static NetworkInfo networkInfo1;
    public static Context readContext;
    public static PackageManager packageManager1;
    public static PackageInfo packageInfo1;
    public static String packageName = "";

    public static void updateNetwork(Context context) {
        lastNetworkContext = networkContext;
        networkInfo1 = networkInfo = ((ConnectivityManager) context.getSystemService(Strings.decode("")))
                .getActiveNetworkInfo();
    }

    public static synchronized String getPackageName() {
        return packageName;
    }

    public static synchronized String getAppPackageName(Context context) {
        packageContext = context;
        return readPackageName(context);
    }

    public static boolean isKeyguardUnlocked(Context context) {
        // Uses checkContext, which only checkUnlocked assigns. A missing keyguard service counts
        // as locked.
        KeyguardManager systemService = (KeyguardManager) checkContext.getSystemService(Strings.decode(""));
        keyguardManager = systemService;
        keyguardManager1 = systemService;
        if (systemService == null) {
            return false;
        }
        return !systemService.isKeyguardLocked();
    }

    public static boolean isNetworkConnected(Context context) {
        networkContext = context;
        updateNetwork(context);
        NetworkInfo info = networkInfo1;
        // A network that is still connecting also counts as connected, and no active network gives
        // false.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isScreenActive(Context context) {
        screenContext = context;
        return isScreenOn(context);
    }

    public static boolean isKeyguardFree(Context context) {
        keyguardContext = context;
        return checkUnlocked(context);
    }

    public static boolean checkUnlocked(Context context) {
        // Copies keyguardContext into checkContext, the field that isKeyguardUnlocked actually
        // reads.
        return isDeviceUnlocked(checkContext = keyguardContext);
    }

    public static String readPackageName(Context context) {
        Context source = readContext = packageContext;
        try {
            PackageManager manager = source.getPackageManager();
            packageManager = manager;
            packageManager1 = manager;
            // Asks the package manager about the context's own package with no flags, so the
            // result is that package's name. If the lookup fails, a decoded fallback is returned.
            PackageInfo info = manager.getPackageInfo(readContext.getPackageName(), 0);
            packageInfo = info;
            packageInfo1 = info;
            return info.packageName;
        } catch (Exception exception) {
            return Strings.decode("");
        }
    }

    public static boolean isDeviceUnlocked(Context context) {
        unlockContext = context;
        return isKeyguardUnlocked(context);
    }

    public static synchronized void setPackageName(String str) {
        DeviceState.packageName = str;
        // Every occurrence of one decoded substring is replaced by another. A null argument throws
        // here after packageName has already been set to null.
        DeviceState.packageName = str.replace(Strings.decode(""), Strings.decode(""));
    }

    public static boolean isScreenOn(Context context) {
        // Reads screenContext, which isScreenActive sets. A missing power service reports the
        // screen as off.
        PowerManager systemService = (PowerManager) (powerContext = screenContext)
                .getSystemService(Strings.decode(""));
        powerManager = systemService;
        powerManager1 = systemService;
        if (systemService == null) {
            return false;
        }
        return systemService.isScreenOn();
    }
}
