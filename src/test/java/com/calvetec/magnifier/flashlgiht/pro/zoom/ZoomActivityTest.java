/*
 * Exercises ZoomActivity on a camera preview that CameraHost starts, with camera and storage
 * permissions granted before the activity is built. Gestures go through drag, which sends a down
 * at (100, 300) and one move. idleUntil waits until camera parameters, views or toasts reach the
 * expected state instead of sleeping. assertSaved checks saving against the public Pictures
 * directory, the media scanner record, the toast and the thumbnail. The tests cover zoom and
 * exposure drags, focus taps, the torch and its broadcast, freezing, taking pictures, lens
 * switching, the back route from the splash, the storage request and the guide pages.
 */
package com.calvetec.magnifier.flashlgiht.pro.zoom;

import static com.calvetec.magnifier.flashlgiht.pro.host.CameraHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvetec.magnifier.flashlgiht.pro.R;
import com.calvetec.magnifier.flashlgiht.pro.host.CameraHost;
import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import com.calvetec.magnifier.flashlgiht.pro.ui.MainActivity;
import com.calvetec.magnifier.flashlgiht.pro.ui.ZoomActivity;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.engine.orchestrator.CameraState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** J6-J8: the magnifier screen on the host's camera. */
@RunWith(RobolectricTestRunner.class)
public class ZoomActivityTest {

    private ZoomActivity activity;
    private CameraView camera;

    @Before
    public void openMagnifier() {
        DeviceHost.setUp();
        // Granted before the activity is built so its permission checks pass from the start;
        // takeAsksForStorageWhenItIsMissing denies the storage pair again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ZoomActivity.class).setup().get();
        // Returns the activity's CameraView once its preview has started; the tests send their
        // touches to it.
        camera = CameraHost.startPreview(activity);
    }

    @Test
    public void verticalDragZoomsTheCameraAndShowsTheTip() {
        // An upward drag of 300 px must settle on exactly half of MAX_ZOOM, shown in the tip as
        // x2.5.
        drag(camera, 0, -300);
        idleUntil(() -> CameraHost.parameters().getZoom() == CameraHost.MAX_ZOOM / 2);
        assertTip("x2.5");
    }

    @Test
    public void horizontalDragChangesTheExposure() {
        // A rightward drag of 150 px must reach exposure compensation 3, shown as 75%.
        drag(camera, 150, 0);
        idleUntil(() -> CameraHost.parameters().getExposureCompensation() == 3);
        assertTip("75%");
    }

    @Test
    public void tapPutsTheFocusMarker() {
        ViewGroup focusWraaper = activity.findViewById(R.id.focusWraaper);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, with no move between, make a tap rather
        // than a drag.
        camera.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 300, 0));
        // The marker is added as a child of focusWraaper; exactly one child is expected.
        idleUntil(() -> focusWraaper.getChildCount() == 1);
    }

    @Test
    public void flashButtonTogglesTorchModeAndBroadcastsIt() {
        View flashBtn = activity.findViewById(R.id.flashBtn);
        // "Light on start" is on until the user turns it off in the settings.
        for (boolean on : new boolean[] {true, false, true}) {
            // Waits for the camera's flash mode to match each state: torch when on, off when off.
            idleUntil(() -> (on ? "torch" : "off").equals(CameraHost.parameters().getFlashMode()));
            assertEquals(on, flashBtn.isSelected());
            // The broadcast list keeps every intent sent, so the loop keeps only the latest
            // matching one. If none was sent, last stays null and the test fails.
            Intent last = null;
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("action_change_flash_light".equals(sent.getAction())) {
                    last = sent;
                }
            }
            // Defaulting to !on makes a missing value extra fail instead of pass.
            assertEquals(on, last.getBooleanExtra("value", !on));
            // Each click flips the state checked on the next pass: true, false, then true.
            flashBtn.performClick();
        }
    }

    @Test
    public void freezeShowsTheStillAndTakeSavesIt() {
        ImageView zoomView = activity.findViewById(R.id.zoomView);
        activity.findViewById(R.id.frozenBtn).performClick();
        idleUntil(() -> zoomView.getVisibility() == View.VISIBLE);
        Bitmap still = ((BitmapDrawable) zoomView.getDrawable()).getBitmap();
        // The still must match the preview size within 1 px on each side.
        assertEquals(camera.getWidth(), still.getWidth(), 1);
        assertEquals(camera.getHeight(), still.getHeight(), 1);
        // A short drag brightens the still a little from the exposure it was taken with.
        drag(zoomView, 12, 0);
        ColorMatrix brightness = new ColorMatrix();
        ((ColorMatrixColorFilter) zoomView.getColorFilter()).getColorMatrix(brightness);
        // Index 4 of the 4x5 ColorMatrix is the offset added to red; it must lie between 0 and 4.
        assertEquals(2, brightness.getArray()[4], 2);

        activity.findViewById(R.id.takeBtn).performClick();
        idleUntil(() -> zoomView.getVisibility() == View.GONE);
        // Saving from the frozen state must leave exactly one file, like a normal take.
        assertSaved();
    }

    @Test
    public void takeSavesTheCameraPictureAndShowsTheThumbnail() {
        activity.findViewById(R.id.takeBtn).performClick();
        // Both the toast and the thumbnail must show before assertSaved checks the file.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && activity.findViewById(R.id.smallPreview).getVisibility() == View.VISIBLE);
        File saved = assertSaved();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        Camera.Size picture = CameraHost.parameters().getPictureSize();
        // Pixel counts are compared rather than width and height, so swapped dimensions still
        // match the camera's picture size.
        assertEquals(picture.width * picture.height, size.outWidth * size.outHeight);
    }

    @Test
    public void lensButtonSwitchesFacingButNotWhileFrozen() {
        activity.findViewById(R.id.lensBtn).performClick();
        // The facing changes at once, and the switch clears the flash button's selection.
        assertEquals(Facing.FRONT, camera.getFacing());
        assertFalse(activity.findViewById(R.id.flashBtn).isSelected());
        // As a user would, freezes once the front camera previews.
        idleUntil(() -> ShadowCamera.getLastOpenedCameraId() == 1
                && CameraHost.state(camera) == CameraState.PREVIEW);

        View zoomView = activity.findViewById(R.id.zoomView);
        // Once frozen, the lens button must leave the facing at FRONT.
        activity.findViewById(R.id.frozenBtn).performClick();
        idleUntil(() -> zoomView.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.lensBtn).performClick();
        assertEquals(Facing.FRONT, camera.getFacing());
    }

    @Test
    public void backFromTheSplashOpensTheFlashlightOnceUnfrozen() {
        // Marks the screen as opened from the splash, the case in which back must start
        // MainActivity.
        activity.setIntent(new Intent(activity, ZoomActivity.class).putExtra("where", "splash"));
        View zoomView = activity.findViewById(R.id.zoomView);
        activity.findViewById(R.id.frozenBtn).performClick();
        idleUntil(() -> zoomView.getVisibility() == View.VISIBLE);
        // Drops intents started so far, so the checks below see only what back starts.
        shadowOf(activity).clearNextStartedActivities();

        // Back while frozen only unfreezes (the host's back skips the screen's finish override).
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Unfreezes; the next back then starts MainActivity.
        activity.findViewById(R.id.frozenBtn).performClick();
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takeAsksForStorageWhenItIsMissing() {
        // Denies only the storage pair; the camera stays granted from setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.takeBtn).performClick();
        // The request must include WRITE_EXTERNAL_STORAGE; other permissions may be requested with
        // it.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void guidePagesStepAndClose() {
        ViewGroup points = activity.findViewById(R.id.pointRoot);
        TextView skipBtn = activity.findViewById(R.id.skipBtn);
        TextView nextBtn = activity.findViewById(R.id.nextBtn);
        // The info button opens the guide, whose skip button then reads CLOSE.
        activity.findViewById(R.id.infoBtn).performClick();
        assertEquals("CLOSE", skipBtn.getText().toString());
        for (int page = 0; page < 3; page++) {
            // Lets the work queued by the last click run before each page is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.guideRoot).getVisibility());
            assertEquals(page, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
            assertTrue(points.getChildAt(page).isSelected());
            // Pages 0 and 1 offer NEXT; the last page, 2, offers OK, and its click closes the
            // guide.
            assertEquals(page < 2 ? "NEXT" : "OK", nextBtn.getText().toString());
            nextBtn.performClick();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.guideRoot).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normalRoot).getVisibility());
    }

    private void assertTip(String tip) {
        TextView tipsTv = activity.findViewById(R.id.tipsTv);
        assertEquals(View.VISIBLE, tipsTv.getVisibility());
        assertEquals(tip, tipsTv.getText().toString());
    }

    private File assertSaved() {
        // Exactly one file is expected in the public Pictures directory, so each test may save
        // only once.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        // The saved path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getAbsolutePath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Picture saved"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.smallPreview).getVisibility());
        return files[0];
    }

    /**
     * Sends only a down and one move 50 ms later, both starting from (100, 300); no up follows, so
     * the gesture stays in progress.
     */
    private static void drag(View view, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100 + dx, 300 + dy, 0));
    }
}
