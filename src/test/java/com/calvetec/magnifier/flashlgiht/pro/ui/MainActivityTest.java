/*
 * Robolectric tests of the flashlight screen that drive the torch by taps, launch intents, the
 * back button and activity lifecycle calls. Each test first sets up the host device and waits for
 * the app's start-up, then reads the torch mode of camera "0" from the shadow CameraManager and
 * the selection state of the light views. advance runs the main looper's tasks due within the
 * given milliseconds, so the waits in each test decide which delayed actions have already run.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.battery.flash.AppPreferences;
import app.battery.flash.FlashController;
import app.support.RatingPrefs;
import com.calvetec.magnifier.flashlgiht.pro.R;
import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import com.calvetec.magnifier.flashlgiht.pro.ui.dialog.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** J2 flashlight, J3 strobe, J4 quit and rating prompt, on the flashlight screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private CameraManager cameras;

    @Before
    public void setUp() {
        DeviceHost.setUp();
        DeviceHost.awaitAppStart();
        cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The shadow throws a NullPointerException when camera "0" has no recorded torch mode, which
     * is read here as off.
     */
    private boolean torch() {
        try {
            return shadowOf(cameras).getTorchMode("0");
        } catch (NullPointerException neverSwitched) {
            return false;
        }
    }

    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * 600 ms covers the start-up light, which the launch test below shows coming on between 400
     * and 600 ms.
     */
    private MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        advance(600);
        return activity;
    }

    @Test
    public void tapTogglesTheTorchAndTheViews() {
        // With the start switch off the screen opens dark, so the first tap lights the torch and
        // the second puts it out.
        AppPreferences.INSTANCE.setStartSwitch(false);
        MainActivity activity = open(null);
        assertFalse(torch());

        activity.findViewById(R.id.flashRoot).performClick();
        advance(10);
        assertTrue(torch());
        assertTrue(activity.findViewById(R.id.bigLightView).isSelected());
        assertTrue(FlashController.INSTANCE.isFlashLightOn());

        activity.findViewById(R.id.flashRoot).performClick();
        advance(10);
        assertFalse(torch());
        assertFalse(activity.findViewById(R.id.smallLightView).isSelected());
        assertFalse(FlashController.INSTANCE.isFlashLightOn());
    }

    @Test
    public void tapAsksForTheCameraWhenItIsMissingAndLightsOnceGranted() {
        // Denied before the screen opens, so the tap requests the camera instead of lighting.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        AppPreferences.INSTANCE.setStartSwitch(false);
        MainActivity activity = open(null);
        activity.findViewById(R.id.flashRoot).performClick();
        advance(10);
        assertFalse(torch());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        // The test plays the system's part: it grants the permission, then calls the result
        // callback itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        advance(10);
        assertTrue(torch());
        assertTrue(activity.findViewById(R.id.bigLightView).isSelected());
    }

    @Test
    public void lightComesOnWithTheScreenAndFollowsTheNotification() {
        // The start switch is left as it is, so the screen lights itself: still dark at 400 ms, on
        // by 600 ms.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        advance(400);
        assertFalse(torch());
        advance(200);
        assertTrue(torch());

        // Launch intents carrying flashoff or flashon switch the torch within 10 ms.
        controller.newIntent(new Intent().putExtra("flashoff", true));
        advance(10);
        assertFalse(torch());
        controller.newIntent(new Intent().putExtra("flashon", true));
        advance(10);
        assertTrue(torch());
    }

    @Test
    public void strobeBlinksAtTheChosenRate() {
        AppPreferences.INSTANCE.setStartSwitch(false);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flashon", true)).setup();
        MainActivity activity = controller.get();
        advance(1100); // past the relight that each return to the screen schedules
        // Recording starts after the screen has settled, so every entry belongs to the strobe.
        List<long[]> changes = DeviceHost.recordTorch();
        ViewGroup bottom = activity.findViewById(R.id.bottom);
        // Child 4 of the bottom row is the rate labelled 4.
        assertEquals("4", ((TextView) bottom.getChildAt(4)).getText().toString());

        bottom.getChildAt(4).performClick();
        // Home at once and back: the paused blink goes on once the screen returns.
        controller.pause().stop();
        // While stopped for 1000 ms the strobe must not touch the torch.
        advance(1000);
        assertTrue(changes.isEmpty());
        controller.restart().start().resume();
        advance(3000);
        // Child 4 blinks every 1000/4 ms: 100 ms on, then off for the 250 ms period.
        assertTrue(changes.size() >= 8);
        for (int i = 1; i < changes.size(); i++) {
            long gap = changes.get(i)[0] - changes.get(i - 1)[0];
            // Entries must alternate: each state is 1 minus the one before.
            assertEquals(1 - changes.get(i - 1)[1], changes.get(i)[1]);
            // An entry of 0 ends an on phase, so its gap is the time lit; an entry of 1 ends an
            // off phase.
            if (changes.get(i)[1] == 0) {
                assertTrue("on for " + gap, gap >= 100 && gap < 150);
            } else {
                assertTrue("off for " + gap, gap >= 250 && gap < 300);
            }
        }

        // A tap on the light stops the strobe and leaves the torch off.
        activity.findViewById(R.id.flashRoot).performClick();
        advance(1000);
        assertFalse(torch());

        // Child 0 is steady light: on at once and still on 1000 ms later.
        bottom.getChildAt(0).performClick();
        advance(10);
        assertTrue(torch());
        advance(1000);
        assertTrue(torch());
    }

    @Test
    public void subScreenOpenedRightAfterAResumeKeepsTheTorchOffUntilTheReturn() {
        // The settings tap comes 100 ms after setup and the stop follows at once, so the torch
        // stays off for the 2000 ms away and comes back within 1100 ms of the return.
        AppPreferences.INSTANCE.setStartSwitch(false);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flashon", true)).setup();
        advance(100);
        controller.get().findViewById(R.id.settingBtn).performClick();
        controller.pause().stop();
        advance(2000);
        assertFalse(torch());

        controller.restart().start().resume();
        advance(1100);
        assertTrue(torch());
    }

    @Test
    public void backOpensTheRatingPromptWhenDueElseQuitsAndRelightsOnReturn() {
        AppPreferences.INSTANCE.setStartSwitch(false);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flashon", true)).setup();
        MainActivity activity = controller.get();
        advance(600);
        assertTrue(torch());

        // On a fresh install the first back is taken by the rating prompt, shown in the container
        // after 400 ms, and counts one prompt.
        activity.onBackPressed();
        advance(400);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RateDialog);
        assertEquals(1, RatingPrefs.Companion.get(activity).getPromptCount());

        // The second back shows the quit overlay, which hides itself within 3100 ms with the torch
        // off.
        activity.onBackPressed();
        View quit = activity.findViewById(R.id.quitRoot);
        assertEquals(View.VISIBLE, quit.getVisibility());
        advance(3100);
        assertEquals(View.GONE, quit.getVisibility());
        assertFalse(torch());

        // A full return relights within 10 ms.
        controller.pause().stop().restart().start().resume();
        advance(10);
        assertTrue(torch());

        // Switched off after the relight, the light stays off on later returns.
        activity.findViewById(R.id.flashRoot).performClick();
        // The pause and resume after the tap must not relight it, even after 1100 ms.
        controller.pause().resume();
        advance(1100);
        assertFalse(torch());
        assertFalse(activity.findViewById(R.id.bigLightView).isSelected());
    }
}
