/*
 * Drives SosActivity through Robolectric on a virtual clock and checks the SOS cycle two ways:
 * through the torch changes DeviceHost records and through the selection state of the indicator
 * views. setUp calls DeviceHost.setUp, waits for the app's start-up and begins recording torch
 * changes before any test builds its activity. Time moves only through advance, which runs queued
 * main-looper work, so each assertion is read at an exact millisecond of the pattern. The tests
 * cover one full cycle and its restart, switching off, leaving and returning, the home button, the
 * stored beep switch and the pause while the magnifier is open.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.view.ViewGroup;

import app.battery.flash.AppPreferences;
import com.calvetec.magnifier.flashlgiht.pro.R;
import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** J5: the SOS pattern drives the torch and the indicators, with the beep switch stored. */
@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {

    private CameraManager cameras;
    /**
     * Torch changes recorded by DeviceHost since setUp; timesLit reads element 1 of each entry.
     */
    private List<long[]> torch;

    @Before
    public void setUp() {
        DeviceHost.setUp();
        DeviceHost.awaitAppStart();
        cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        torch = DeviceHost.recordTorch();
    }

    /**
     * Sums element 1 of every recorded change. The assertions read this sum as the number of times
     * the torch went on, for example 9 for one full pattern.
     */
    private int timesLit() {
        int count = 0;
        for (long[] change : torch) {
            count += (int) change[1];
        }
        return count;
    }

    /**
     * Runs the main-looper tasks due within the next ms of virtual time and moves the clock
     * forward; calls add up, so advance(540) then advance(960) ends at 1500 ms.
     */
    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Counts only direct children that are selected; nested views are not visited.
     */
    private static int selected(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            count += group.getChildAt(i).isSelected() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void playsTheSosPatternAndRepeatsIt() {
        ActivityController<SosActivity> controller = Robolectric.buildActivity(SosActivity.class).setup();
        SosActivity activity = controller.get();
        ViewGroup letters = activity.findViewById(R.id.sosWrapper);
        ViewGroup pairs = activity.findViewById(R.id.mosWrapper);
        // The pattern starts on its own at launch, which shows as the big light button being
        // selected.
        assertTrue(activity.findViewById(R.id.bigLightView).isSelected());

        advance(540);
        // Step 7 runs from 515 to 565 ms: two letters and four pairs have lit.
        assertEquals(2, selected(letters));
        assertEquals(4, selected(pairs));

        // Brings the clock to 1500 ms (540 + 960), by which all 18 steps have run.
        advance(960);
        // The 18 steps light the torch 9 times, then all indicators clear.
        assertEquals(9, timesLit());
        assertEquals(0, selected(letters));
        assertEquals(0, selected(pairs));

        // Brings the clock to 3500 ms, exactly when the restart is due, so the restart's first
        // step must have lit the torch by the check below.
        advance(2000);
        // The pattern starts again 2 s after the end.
        assertTrue(timesLit() > 9);

        activity.findViewById(R.id.bigLightView).performClick();
        // Captured right after switching off, so the check after 3000 ms bounds any later
        // lightings.
        int lit = timesLit();
        advance(3000);
        // The step already queued still runs, then the cycle ends with the light off.
        assertTrue(timesLit() <= lit + 1);
        // Camera id "0" must be off once the stopped cycle has ended.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(activity.findViewById(R.id.bigLightView).isSelected());
    }

    @Test
    public void offAndOnInTheRestartPauseRunsOnePattern() {
        SosActivity activity = Robolectric.buildActivity(SosActivity.class).setup().get();
        // At 1500 ms the first pattern has just ended, and its restart is due at 3500 ms.
        advance(1500);
        assertEquals(9, timesLit());
        // Off then on inside the restart pause starts a new pattern at 1500 ms.
        activity.findViewById(R.id.bigLightView).performClick();
        activity.findViewById(R.id.bigLightView).performClick();
        // The clock ends at 4100 ms. The new pattern ran until 3000 ms and its own restart is due
        // at 5000, so the old restart at 3500 must have been dropped, or the count would pass 18.
        advance(2600);
        // The new pattern has ended and waits for its own restart.
        assertEquals(18, timesLit());
    }

    @Test
    public void patternRestartsAfterHomeAndBack() {
        ActivityController<SosActivity> controller = Robolectric.buildActivity(SosActivity.class).setup();
        // Leaves mid-pattern at 500 ms and stays away for 3000 ms, past the time a restart would
        // fall due.
        advance(500);
        controller.pause().stop();
        advance(3000);
        // Counted after the time away, so any lightings from the interrupted pattern fall outside
        // the check.
        int lit = timesLit();
        controller.restart().start().resume();
        // Two clicks leave the switch where it was and begin one pattern from its first step.
        // Exactly nine more lightings in 1500 ms show that no second pattern runs alongside it.
        controller.get().findViewById(R.id.bigLightView).performClick();
        controller.get().findViewById(R.id.bigLightView).performClick();
        advance(1500);
        assertEquals(lit + 9, timesLit());
    }

    @Test
    public void soundSwitchIsStoredAndHomeStopsThePattern() {
        SosActivity activity = Robolectric.buildActivity(SosActivity.class).setup().get();
        // The beep switch starts on; the click below must store false in AppPreferences.
        assertTrue(activity.findViewById(R.id.soundBtn).isSelected());

        activity.findViewById(R.id.soundBtn).performClick();
        assertFalse(AppPreferences.INSTANCE.isSosSwitchOn());

        // Home finishes the activity, and no lighting may follow during 3000 ms of clock.
        activity.findViewById(R.id.homeBtn).performClick();
        assertTrue(activity.isFinishing());
        int lit = timesLit();
        advance(3000);
        assertEquals(lit, timesLit());
    }

    @Test
    public void zoomButtonPausesThePatternUntilTheMagnifierReturns() {
        SosActivity activity = Robolectric.buildActivity(SosActivity.class).setup().get();
        advance(100);
        // The magnifier is started for a result, which is how the return below reaches this
        // activity.
        activity.findViewById(R.id.zoomBtn).performClick();
        assertEquals(ZoomActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        int lit = timesLit();
        advance(3000);
        assertEquals(lit, timesLit());

        // Returns result code 0, Activity.RESULT_CANCELED, with no data; even that must let the
        // pattern resume within 1500 ms.
        shadowOf(activity).receiveResult(new android.content.Intent(activity, ZoomActivity.class), 0, null);
        advance(1500);
        assertTrue(timesLit() > lit);
    }
}
