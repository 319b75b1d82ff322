/*
 * Makes the test device's cameras and drives a cameraview CameraView to its preview. setUp
 * registers back camera 0 and front camera 1 for the Camera1 API with their camcorder profiles,
 * writes zoom, flash and focus values into camera 0's parameters, then fills in the camera2
 * characteristics of "0" and adds a front "1". It expects camera "0" to be in the CameraManager
 * already, as DeviceHost.setUp arranges. startPreview finds the view and hands it a surface, then
 * waits through idleUntil, which idles the main looper until state reads PREVIEW from the view's
 * engine.
 */
package com.calvetec.magnifier.flashlgiht.pro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.engine.orchestrator.CameraState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The camera part of the host device: a back camera 0 and a front camera 1 for the Camera1 API
 * (camera 0 zooms 4x, has a torch and autofocus), their camcorder profiles, and the camera2
 * characteristics of the torch camera "0" that DeviceHost added. Needs {@link JpegShadowCamera}.
 */
public final class CameraHost {

    /**
     * Highest zoom index: the zoom-ratios list below has 11 entries for indices 0 to 10, so index
     * 10 maps to 400, a 4x zoom, matching the camera2 maximum digital zoom of 4.
     */
    public static final int MAX_ZOOM = 10;

    private CameraHost() {
    }

    public static void setUp() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Camera.Parameters parameters = parameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", MAX_ZOOM);
        // Ratios are in hundredths: 100 is 1x and each step adds 0.3x, up to 400.
        parameters.set("zoom-ratios", "100,130,160,190,220,250,280,310,340,370,400");
        parameters.set("flash-mode-values", "auto,on,off,torch");
        parameters.set("focus-mode-values", "auto,continuous-picture");

        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        // getCameraCharacteristics("0") fails when no camera "0" was added, which is what the
        // message below reports.
        try {
            CameraCharacteristics back = manager.getCameraCharacteristics("0");
            shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
            shadowOf(back).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
            CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(manager).addCamera("1", front);
        } catch (Exception e) {
            throw new IllegalStateException("DeviceHost adds camera \"0\" first", e);
        }
    }

    /** The parameters of camera 0, which Robolectric keeps for every later open of it. */
    public static Camera.Parameters parameters() {
        // Opens and releases at once, so no Camera stays held after the call.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        // Both qualities get the same 640 by 480, 30-frame profile.
        for (int quality : new int[] {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH}) {
            ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(
                    0, quality, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
        }
    }

    /**
     * Gives the activity's CameraView its preview surface (Robolectric never creates one) and
     * waits until the camera previews.
     */
    public static CameraView startPreview(Activity activity) {
        CameraView camera = find(activity.getWindow().getDecorView(), CameraView.class);
        TextureView texture = find(camera, TextureView.class);
        // Layout must give the texture a size first, since that size is passed to the surface
        // callback next.
        idleUntil(() -> texture.getWidth() > 0);
        // Plays the system's part by calling the listener directly with a new surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(
                new SurfaceTexture(false), texture.getWidth(), texture.getHeight());
        idleUntil(() -> state(camera) == CameraState.PREVIEW);
        return camera;
    }

    /** Idles the main looper while the engine and worker threads go on, up to 10 s. */
    public static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so one that already holds returns at once;
        // otherwise it polls every 10 ms, idling the main looper so callbacks posted from engine
        // threads run, and fails after 10 s.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the camera");
            }
            ShadowLooper.idleMainLooper();
            try {
                // The sleep gives background threads real time to progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public interface Condition {
        boolean holds();
    }

    public static CameraState state(CameraView camera) {
        try {
            // The engine sits in a private field, read by reflection to get its state.
            Field engine = CameraView.class.getDeclaredField("mCameraEngine");
            engine.setAccessible(true);
            return ((CameraEngine) engine.get(camera)).getState();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first: the view itself is tested first, then each child in index order, so the first
     * match in that order wins; null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
