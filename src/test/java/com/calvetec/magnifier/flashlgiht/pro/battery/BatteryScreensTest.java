/*
 * Checks the battery screens, reusing the monitor helpers from BatteryMonitorTest. It covers the
 * info screen's estimates and charging state, and the alert settings' all-alerts switch against
 * the per-stage switches. It also covers the main screen's gauge with its permission dialog, and
 * the overlay request on a raised platform version. The remaining tests check the three permission
 * dialogs the info screen shows with the restart each triggers once granted, and the app settings
 * dialog shown after a refused torch. Robolectric shadows set permissions and record started
 * activities and dialogs, and the tests consume the started intents in order.
 */
package com.calvetec.magnifier.flashlgiht.pro.battery;

import static com.calvetec.magnifier.flashlgiht.pro.battery.BatteryMonitorTest.app;
import static com.calvetec.magnifier.flashlgiht.pro.battery.BatteryMonitorTest.idle;
import static com.calvetec.magnifier.flashlgiht.pro.battery.BatteryMonitorTest.monitor;
import static com.calvetec.magnifier.flashlgiht.pro.battery.BatteryMonitorTest.notifications;
import static com.calvetec.magnifier.flashlgiht.pro.battery.BatteryMonitorTest.text;
import static com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost.setPower;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.battery.flash.AppPreferences;
import app.battery.flash.FlashController;
import app.battery.flash.NotificationHelper.AlertStage;
import com.calvetec.magnifier.flashlgiht.pro.R;
import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import com.calvetec.magnifier.flashlgiht.pro.ui.MainActivity;
import com.calvetec.magnifier.flashlgiht.pro.ui.battery.BatteryInfoActivity;
import com.calvetec.magnifier.flashlgiht.pro.ui.battery.BatterySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The battery screens: info (J12), alert settings (J13), home gauge (J14), permission dialogs (J17). */
@RunWith(RobolectricTestRunner.class)
public class BatteryScreensTest {

    /**
     * Takes and removes the most recently started activity intent.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void infoScreenShowsTheServiceEstimates() {
        ShadowSettings.setCanDrawOverlays(true);
        monitor(45, false);
        Activity info = Robolectric.setupActivity(BatteryInfoActivity.class);
        idle();
        View gauge = info.findViewById(R.id.batteryView);
        View decor = info.getWindow().getDecorView();
        assertEquals("45%", text(gauge, R.id.progressTv));
        // On battery at 45%, the estimate is 405 minutes, nine minutes per percent as in the
        // notification.
        assertEquals("About 6h and 45min left", text(decor, R.id.curTv));
        // The other two estimates use other rates: 270 minutes is six minutes per percent, and
        // 1944 minutes is 43.2 minutes per percent.
        assertEquals("About 4h and\r\n30min left", text(decor, R.id.fullTv));
        assertEquals("About 32h and\r\n24min left", text(decor, R.id.lockTv));
        assertEquals(Color.parseColor("#40D8A5"), ((TextView) info.findViewById(R.id.lockTv)).getCurrentTextColor());

        setPower(true);
        // While charging, the remaining 55 percent at 1.2 minutes each gives 66 minutes.
        assertEquals("About 1h and 6min full charge", text(decor, R.id.curTv));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.curTipsTv).getVisibility());
        // While charging, the gauge shows the second child of its switcher.
        assertEquals(1, ((ViewSwitcher) gauge.findViewById(R.id.viewSwitcher)).getDisplayedChild());

        shadowOf(app()).clearNextStartedActivities();
        info.findViewById(R.id.jumpBtn).performClick();
        assertEquals(BatterySettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void allAlertsSwitchKeptInStep() {
        AppPreferences prefs = AppPreferences.INSTANCE;
        // Turns every stage on together with the overall switch, while the main switch starts off.
        for (AlertStage stage : new AlertStage[] {AlertStage.PROGRESS_20, AlertStage.PROGRESS_50, AlertStage.PROGRESS_80}) {
            prefs.setProcessSwitch(stage, true);
        }
        prefs.setBatteryAllNotifySwitch(true);
        prefs.setBatteryMainSwitch(false);
        Activity settings = Robolectric.setupActivity(BatterySettingsActivity.class);
        View all = settings.findViewById(R.id.allSwitch);
        assertTrue(all.isSelected());

        // Turning one stage off clears the all switch, both in the view and in the preferences.
        settings.findViewById(R.id.progress50Switch).performClick();
        assertFalse(all.isSelected());
        assertFalse(prefs.isBatteryAllNotifyOn());
        assertFalse(prefs.isProcessSwitchOn(AlertStage.PROGRESS_50));

        // Selecting all turns every stage back on, and selecting it again turns each one off, both
        // in the view and in the preferences.
        all.performClick();
        assertTrue(settings.findViewById(R.id.progress50Switch).isSelected());
        assertTrue(prefs.isProcessSwitchOn(AlertStage.PROGRESS_50));
        assertTrue(prefs.isBatteryAllNotifyOn());
        all.performClick();
        assertFalse(prefs.isProcessSwitchOn(AlertStage.PROGRESS_20));
        assertFalse(settings.findViewById(R.id.progress80Switch).isSelected());

        // The main switch is saved, so a newly created settings screen shows it selected. It is
        // turned back off afterwards.
        settings.findViewById(R.id.mainSwitch).performClick();
        assertTrue(prefs.isBatteryMainOn());
        assertTrue(Robolectric.setupActivity(BatterySettingsActivity.class).findViewById(R.id.mainSwitch).isSelected());
        prefs.setBatteryMainSwitch(false);
    }

    @Test
    public void homeGaugeShowsLevelAndOpensInfoOncePermitted() {
        // With the main switch off and no overlay permission, a tap on the gauge has to ask for
        // the permission before it can open the info screen.
        AppPreferences.INSTANCE.setBatteryMainSwitch(false);
        ShadowSettings.setCanDrawOverlays(false);
        monitor(15, false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        View gauge = main.findViewById(R.id.batteryView);
        ViewSwitcher switcher = gauge.findViewById(R.id.viewSwitcher);
        assertEquals("15%", text(gauge, R.id.progressTv));
        assertEquals(0, switcher.getDisplayedChild());
        setPower(true);
        // Plugging in flips the gauge's switcher to its charging child.
        assertEquals(1, switcher.getDisplayedChild());
        // Charging below full sweeps the bar; the test looper runs the sweep to its end at once.
        assertEquals(100, ((ProgressBar) gauge.findViewById(R.id.progressBar)).getProgress());

        shadowOf(app()).clearNextStartedActivities();
        // Without the overlay permission a tap opens the permission dialog. Once the permission is
        // granted, the same tap starts the info screen with where=main.
        gauge.performClick();
        assertEquals("Alert Permission", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titleTv));
        ShadowSettings.setCanDrawOverlays(true);
        gauge.performClick();
        Intent started = nextStarted();
        assertEquals(BatteryInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("main", started.getStringExtra("where"));
    }

    @Test
    public void overlayIsAskedForFromAndroid6() {
        DeviceHost.setUp();
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(app()).clearNextStartedActivities();
        // SDK_INT is a global static, so it is saved here and restored in finally to keep the
        // change from reaching later tests.
        int sdk = Build.VERSION.SDK_INT;
        // Raises the reported platform level to Android 9, so the overlay permission request
        // applies.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            main.findViewById(R.id.batteryView).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Alert Permission", text(dialog.getWindow().getDecorView(), R.id.titleTv));
            // The dialog's OK leads to the system overlay permission screen.
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, clickOk(dialog).getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static Intent clickOk(Dialog dialog) {
        // Clicking OK starts the dialog's intent, which is read back straight away.
        dialog.findViewById(R.id.okBtn).performClick();
        return nextStarted();
    }

    /** Waits for the dialog's permission poll to restart the screen. */
    private static Intent restarted() throws InterruptedException {
        // Polls up to 30 times at 50 ms, about 1.5 seconds in all, draining the looper each time,
        // and returns null if no start appears.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            idle();
            Intent intent = nextStarted();
            if (intent != null) return intent;
        }
        return null;
    }

    @Test
    public void permissionDialogsOpenTheirSettings() throws Exception {
        shadowOf(notifications()).setNotificationsEnabled(false);
        ShadowSettings.setCanDrawOverlays(false);
        String pkg = app().getPackageName();
        // The device offers the battery optimisation screen, and the app is not exempt yet.
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "BatteryOptimization";
        // Registers that screen for the optimisation request intent with this package's URI, so
        // the app finds an activity to handle it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + pkg)), settingsScreen);
        // Reports the app as not exempt, so the info screen also shows the battery optimisation
        // dialog.
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(pkg, false);
        monitor(50, false);
        Robolectric.setupActivity(BatteryInfoActivity.class);
        // The last three shown dialogs are, in order, notifications, overlay and battery
        // optimisation, and each is picked by its position from the end.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        shadowOf(app()).clearNextStartedActivities();

        Intent noti = clickOk(dialogs.get(dialogs.size() - 3));
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", noti.getAction());
        assertEquals(pkg, noti.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Once notifications are enabled, the dialog's poll notices and restarts the info screen
        // with target=set.
        shadowOf(notifications()).setNotificationsEnabled(true);
        Intent restart = restarted();
        assertEquals(BatteryInfoActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("set", restart.getStringExtra("target"));

        Intent alert = clickOk(dialogs.get(dialogs.size() - 2));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, alert.getAction());
        assertEquals("package:" + pkg, alert.getDataString());
        // Granting the overlay permission triggers the same kind of restart, again with
        // target=set.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("set", restarted().getStringExtra("target"));

        // The battery optimisation dialog's OK opens the request screen for this package.
        Intent white = clickOk(dialogs.get(dialogs.size() - 1));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, white.getAction());
        assertEquals("package:" + pkg, white.getDataString());
    }

    /** A torch the device policy blocks: the camera service refuses with a SecurityException. */
    @Implements(CameraManager.class)
    public static class BlockedTorch extends ShadowCameraManager {
        /**
         * Every torch change fails with a RuntimeException whose cause is a SecurityException.
         */
        @Implementation
        @Override
        protected void setTorchMode(String cameraId, boolean enabled) {
            throw new RuntimeException(new SecurityException("camera disabled by policy"));
        }
    }

    @Test
    @Config(shadows = BlockedTorch.class)
    public void blockedTorchOpensTheAppSettingsDialog() {
        DeviceHost.setUp();
        AppPreferences.INSTANCE.setStartSwitch(false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(app()).clearNextStartedActivities();
        // Tapping the flash area tries the torch. The refused call leaves it off and shows a
        // dialog whose OK opens this app's details settings.
        main.findViewById(R.id.flashRoot).performClick();
        idle();
        assertFalse(FlashController.INSTANCE.isFlashLightOn());
        Intent settings = clickOk(ShadowDialog.getLatestDialog());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }
}
