/*
 * Drives the battery monitor service through DeviceHost's simulated battery and power state. Its
 * ongoing notification is inspected by inflating the notification's RemoteViews into a
 * FrameLayout. One test follows that notification through discharging, charging, low, full, torch
 * on and off, its three tap targets and destruction of the service. The other walks the threshold
 * alerts: enabled stages open the proxy activity, plugging in opens a charge alert, and a heads-up
 * notification appears instead when overlays are not permitted. The static helpers here are shared
 * with the battery screens test.
 */
package com.calvetec.magnifier.flashlgiht.pro.battery;

import static com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost.setBattery;
import static com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost.setPower;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.battery.flash.AppPreferences;
import app.battery.flash.FlashController;
import app.battery.flash.NotificationHelper.AlertStage;
import com.calvetec.magnifier.flashlgiht.pro.R;
import com.calvetec.magnifier.flashlgiht.pro.base.StartService;
import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import com.calvetec.magnifier.flashlgiht.pro.receiver.EventReceiver;
import com.calvetec.magnifier.flashlgiht.pro.ui.BatteryProxyActivity;
import com.calvetec.magnifier.flashlgiht.pro.ui.MainActivity;
import com.calvetec.magnifier.flashlgiht.pro.ui.battery.BatteryInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Map;

/** The monitor service, its ongoing notification and the threshold alerts (J15, J16). */
@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs everything queued on the paused main looper, where broadcasts and posted updates land.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app started as Android starts it, with its monitor service running on a battery at level. */
    static StartService monitor(int level, boolean plugged) {
        // The level is set before start-up so the starting service sees it. setPower is repeated
        // after the services run so the running service gets the plug state too.
        DeviceHost.setUp();
        setBattery(level, plugged);
        DeviceHost.awaitAppStart();
        // Runs the services the app asked to start and returns the StartService instance.
        StartService service = DeviceHost.runStartedServices();
        setPower(plugged);
        return service;
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static View ongoing() {
        // Notification id 1 is the foreground one. Applying its content view builds a view tree
        // whose texts and visibilities can be read.
        Notification n = shadowOf(notifications()).getNotification(1);
        return n.contentView.apply(app(), new FrameLayout(app()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertBar(View root, int visibleId) {
        // Exactly one of the three progress bars is visible in any given state, and the other two
        // are gone.
        for (int id : new int[] {R.id.progressBar1, R.id.notification_progress, R.id.notification_progress_change}) {
            assertEquals(id == visibleId ? View.VISIBLE : View.GONE, root.findViewById(id).getVisibility());
        }
    }

    @Test
    public void serviceKeepsTheOngoingNotification() throws Exception {
        StartService service = monitor(15, false);
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        View v = ongoing();
        assertEquals("15%", text(v, R.id.tv_up));
        assertEquals("Battery Power", text(v, R.id.power_status));
        // At 15% on battery the estimate is 135 minutes, which is nine minutes per percent.
        assertEquals("About 2h and 15min left", text(v, R.id.notification_time));
        assertBar(v, R.id.notification_progress);

        setPower(true);
        v = ongoing();
        assertEquals(View.GONE, v.findViewById(R.id.tv_up).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_recharge).getVisibility());
        assertEquals("Charging", text(v, R.id.power_status));
        // Time to full counts the 85 missing percent at 1.2 minutes each, giving 102 minutes,
        // shown as 1h42min.
        assertEquals("About 1h and 42min to full charge", text(v, R.id.notification_time));

        // At 8% while charging, progressBar1 is the visible bar. At 100% the charge-complete bar
        // shows instead, together with the full-charge text.
        setBattery(8, true);
        assertBar(ongoing(), R.id.progressBar1);
        setBattery(100, true);
        v = ongoing();
        assertBar(v, R.id.notification_progress_change);
        assertEquals("Battery has been\r\nfully charged", text(v, R.id.notification_time));

        // The torch state broadcast (magnifier, main screen) reaches the notification's light icon.
        FlashController.INSTANCE.broadcastFlashOn(false);
        // The torch broadcast is delivered through the main looper, so the looper must be drained
        // before the notification is read again.
        idle();
        assertEquals(View.VISIBLE, ongoing().findViewById(R.id.right_light).getVisibility());
        FlashController.INSTANCE.broadcastFlashOn(true);
        idle();
        v = ongoing();
        assertEquals(View.VISIBLE, v.findViewById(R.id.right_light_on).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.right_light).getVisibility());
        // Its taps: the light toggle (now off), the magnifier, the battery screen.
        shadowOf(app()).clearNextStartedActivities();
        // The three clicks fire the notification's pending intents in this order: light toggle,
        // magnifier, battery screen.
        v.findViewById(R.id.notification_light).performClick();
        v.findViewById(R.id.img_charge).performClick();
        v.findViewById(R.id.notification_layout).performClick();
        // (Robolectric hands back the most recent start first.)
        assertEquals(BatteryInfoActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The middle start, from the magnifier icon, carries where=splash.
        assertEquals("splash", shadowOf(app()).getNextStartedActivity().getStringExtra("where"));
        Intent toggle = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toggle.getComponent().getClassName());
        // With the torch on, the light tap asks MainActivity through the flashoff extra to turn it
        // off.
        assertTrue(toggle.getBooleanExtra("flashoff", false));
        // Sets the broadcast torch state back to off before the service is destroyed.
        FlashController.INSTANCE.broadcastFlashOn(false);
        idle();

        // Once destroyed, the service is no longer held by the receivers' registry.
        service.onDestroy();
        // Reads EventReceiver's private static receivers map by reflection, to check that
        // onDestroy removed the service's registration.
        Field receivers = EventReceiver.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(null)).containsKey(service));
    }

    /** The stage of the alert opened by the last broadcast, or null when none was opened. */
    private static AlertStage nextAlert() {
        // Each call consumes one started activity, so the checks after each battery change see
        // only what that change opened.
        Intent started = shadowOf(app()).getNextStartedActivity();
        if (started == null) return null;
        assertEquals(BatteryProxyActivity.class.getName(), started.getComponent().getClassName());
        return (AlertStage) started.getSerializableExtra("type");
    }

    @Test
    public void alertsFollowTheStageRule() {
        // Enables alerts for 20% and 80% but not 50%, and turns the overall alert switch on.
        // Overlay drawing is permitted, so alerts open as activities.
        AppPreferences.INSTANCE.setProcessSwitch(AlertStage.PROGRESS_20, true);
        AppPreferences.INSTANCE.setProcessSwitch(AlertStage.PROGRESS_50, false);
        AppPreferences.INSTANCE.setProcessSwitch(AlertStage.PROGRESS_80, true);
        AppPreferences.INSTANCE.setBatteryAllNotifySwitch(true);
        ShadowSettings.setCanDrawOverlays(true);
        // Starting just above 20% lets the next step cross that threshold.
        monitor(21, false);
        shadowOf(app()).clearNextStartedActivities();

        setBattery(20, false);
        assertEquals(AlertStage.PROGRESS_20, nextAlert());
        setBattery(50, false);
        assertNull(nextAlert());
        // Reaching 80% while discharging opens nothing, even though that stage is enabled.
        setBattery(80, false);
        assertNull(nextAlert());

        setPower(true);
        // Peeks at the charge alert's intent without consuming it, so the proxy activity can be
        // launched from it while nextAlert still checks its stage.
        Intent alert = shadowOf(app()).peekNextStartedActivity();
        assertEquals(AlertStage.CHARGE, nextAlert());
        BatteryProxyActivity proxy = Robolectric.buildActivity(BatteryProxyActivity.class, alert).setup().get();
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Charging", ((TextView) tip.findViewById(R.id.titleTv)).getText().toString());
        // At 80% while charging, the remaining 20 percent at 1.2 minutes each gives the 24 minutes
        // shown.
        assertEquals("Battery power is 80%, needs\r\n24min to full charge",
                ((TextView) tip.findViewById(R.id.tipsTv)).getText().toString());
        // Dropping to 79% and coming back to 80% while charging crosses the 80% threshold upward
        // and opens that stage's alert.
        setBattery(79, true);
        setBattery(80, true);
        assertEquals(AlertStage.PROGRESS_80, nextAlert());

        // From the background without the overlay permission: the heads-up notification instead.
        ShadowSettings.setCanDrawOverlays(false);
        setBattery(100, true);
        // No activity is started here; the alert goes to notification id 2 instead.
        assertNull(nextAlert());
        Notification headsUp = shadowOf(notifications()).getNotification(2);
        View v = headsUp.contentView.apply(app(), new FrameLayout(app()));
        assertEquals("Battery is full, please unplug to protect the battery", text(v, R.id.notification_time));
        // Unplugging removes the heads-up notification and finishes the proxy activity that the
        // charge alert left open.
        setPower(false);
        assertNull(shadowOf(notifications()).getNotification(2));
        assertTrue(proxy.isFinishing());
    }
}
