package com.calvetec.magnifier.flashlgiht.pro.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.battery.flash.AppPreferences;
import app.battery.flash.FlashController;
import app.battery.flash.NotificationHelper.AlertStage;
import com.calvetec.magnifier.flashlgiht.pro.R;
import com.calvetec.magnifier.flashlgiht.pro.base.StartService;
import com.calvetec.magnifier.flashlgiht.pro.ui.BatteryProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The monitor service, its ongoing notification and the threshold alerts (J15, J16). */
@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The battery's sticky broadcast, as the device sends it on each level change. */
    static void battery(int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
    }

    static void power(boolean plugged) {
        app().sendBroadcast(new Intent(plugged ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        idle();
    }

    /** Creates the monitor service as Android does, and lets the screens bind it. */
    static StartService monitor(int level, boolean plugged) {
        battery(level);
        StartService service = Robolectric.buildService(StartService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), StartService.class), service.onBind(null));
        power(plugged);
        return service;
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static View ongoing() {
        Notification n = shadowOf(notifications()).getNotification(1);
        return n.contentView.apply(app(), new FrameLayout(app()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertBar(View root, int visibleId) {
        for (int id : new int[] {R.id.progressBar1, R.id.notification_progress, R.id.notification_progress_change}) {
            assertEquals(id == visibleId ? View.VISIBLE : View.GONE, root.findViewById(id).getVisibility());
        }
    }

    @Test
    public void serviceKeepsTheOngoingNotification() {
        StartService service = monitor(15, false);
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        View v = ongoing();
        assertEquals("15%", text(v, R.id.tv_up));
        assertEquals("Battery Power", text(v, R.id.power_status));
        assertEquals("About 2h and 15min left", text(v, R.id.notification_time));
        assertBar(v, R.id.notification_progress);

        power(true);
        v = ongoing();
        assertEquals(View.GONE, v.findViewById(R.id.tv_up).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_recharge).getVisibility());
        assertEquals("Charging", text(v, R.id.power_status));
        assertEquals("About 1h and 42min to full charge", text(v, R.id.notification_time));

        battery(8);
        assertBar(ongoing(), R.id.progressBar1);
        battery(100);
        v = ongoing();
        assertBar(v, R.id.notification_progress_change);
        assertEquals("Battery has been\r\nfully charged", text(v, R.id.notification_time));

        // The torch state broadcast (magnifier, main screen) reaches the notification's light icon.
        assertEquals(View.VISIBLE, v.findViewById(R.id.right_light).getVisibility());
        FlashController.INSTANCE.broadcastFlashOn(true);
        idle();
        v = ongoing();
        assertEquals(View.VISIBLE, v.findViewById(R.id.right_light_on).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.right_light).getVisibility());
        FlashController.INSTANCE.broadcastFlashOn(false);
        idle();
    }

    /** The stage of the alert opened by the last broadcast, or null when none was opened. */
    private static AlertStage nextAlert() {
        Intent started = shadowOf(app()).getNextStartedActivity();
        if (started == null) return null;
        assertEquals(BatteryProxyActivity.class.getName(), started.getComponent().getClassName());
        return (AlertStage) started.getSerializableExtra("type");
    }

    @Test
    public void alertsFollowTheStageRule() {
        AppPreferences.INSTANCE.setProcessSwitch(AlertStage.PROGRESS_20, true);
        AppPreferences.INSTANCE.setProcessSwitch(AlertStage.PROGRESS_50, false);
        AppPreferences.INSTANCE.setProcessSwitch(AlertStage.PROGRESS_80, true);
        AppPreferences.INSTANCE.setBatteryAllNotifySwitch(true);
        ShadowSettings.setCanDrawOverlays(true);
        monitor(21, false);
        shadowOf(app()).clearNextStartedActivities();

        battery(20);
        assertEquals(AlertStage.PROGRESS_20, nextAlert());
        battery(50);
        assertNull(nextAlert());
        battery(80);
        assertNull(nextAlert());

        power(true);
        Intent alert = shadowOf(app()).peekNextStartedActivity();
        assertEquals(AlertStage.CHARGE, nextAlert());
        BatteryProxyActivity proxy = Robolectric.buildActivity(BatteryProxyActivity.class, alert).setup().get();
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Charging", ((TextView) tip.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("Battery power is 80%, needs\r\n24min to full charge",
                ((TextView) tip.findViewById(R.id.tipsTv)).getText().toString());
        battery(79);
        battery(80);
        assertEquals(AlertStage.PROGRESS_80, nextAlert());

        // From the background without the overlay permission: the heads-up notification instead.
        ShadowSettings.setCanDrawOverlays(false);
        battery(100);
        assertNull(nextAlert());
        Notification headsUp = shadowOf(notifications()).getNotification(2);
        View v = headsUp.contentView.apply(app(), new FrameLayout(app()));
        assertEquals("Battery is full, please unplug to protect the battery", text(v, R.id.notification_time));
        power(false);
        assertNull(shadowOf(notifications()).getNotification(2));
        assertTrue(proxy.isFinishing());
    }
}
