package com.calvetec.magnifier.flashlgiht.pro.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication;
import com.calvetec.magnifier.flashlgiht.pro.base.StartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run: the device as a phone has it (torch camera "0", the cameras, a
 * battery, the camera permission its user granted), and what Android itself does for the app (running the services it starts, handing
 * their binders to the activities that bind them, waiting for the app's start-up).
 */
public final class DeviceHost {

    private DeviceHost() {
    }

    public static void setUp() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraHost.setUp();
        setBattery(80, false);
    }

    /**
     * Robolectric gives each test a new Application but keeps the app's classes loaded: the
     * singletons that hold on to the previous Application's services start again empty, as in a
     * new process.
     */
    private static void newProcess() {
        clear("app.battery.flash.AppPreferences", "mmkv");
        clear("app.battery.flash.FlashlightController", "cameraManager");
    }

    private static void clear(String type, String field) {
        try {
            Field f = Class.forName(type).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The sticky battery broadcast, as the system keeps it. */
    public static void setBattery(int level, boolean plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
    }

    /** Records each change of the torch as {uptime in ms, 1 when on or 0 when off}. */
    public static List<long[]> recordTorch() {
        List<long[]> changes = new ArrayList<>();
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                changes.add(new long[] {SystemClock.uptimeMillis(), enabled ? 1 : 0});
            }
        }, new Handler(Looper.getMainLooper()));
        return changes;
    }

    /** Plugs or unplugs the charger. */
    public static void setPower(boolean connected) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                connected ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
    }

    /** Waits, idling the main looper, until the Application has finished its start-up. */
    public static void awaitAppStart() {
        CameraHost.idleUntil(() -> BaseApplication.Companion.getInstance().getInitialized());
    }

    /**
     * Runs each service the app started, as Android would: StartService is created once and its
     * binder is handed to every later bindService of it.
     */
    public static StartService runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        StartService service = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!StartService.class.getName().equals(started.getComponent().getClassName()) || service != null) {
                continue;
            }
            ServiceController<StartService> controller = Robolectric.buildService(StartService.class, started);
            service = controller.create().startCommand(0, 1).get();
            IBinder binder = service.onBind(started);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, StartService.class), binder);
        }
        ShadowLooper.idleMainLooper();
        return service;
    }
}
