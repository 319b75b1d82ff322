/*
 * Runs StartActivity under Robolectric and checks which screen it opens once the app's start-up is
 * done and the splash finishes. nextScreenAfterSplash polls the started-activity queue until an
 * app screen appears and then waits for the splash to finish. Both tests assert on the intent it
 * returns.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.battery.CameraFeature;
import app.battery.flash.AppPreferences;
import com.calvetec.magnifier.flashlgiht.pro.host.CameraHost;
import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J1: the splash waits for the app's start-up and opens the stored start function. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    /**
     * The one-element array lets the polling lambda keep the intent it found.
     * getNextStartedActivity removes each intent it returns, so intents for the "android" package
     * are dropped and polling goes on.
     */
    private Intent nextScreenAfterSplash() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        CameraHost.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                && !next[0].getComponent().getPackageName().equals("android"));
        // The splash must also finish itself, not just start the next screen.
        CameraHost.idleUntil(splash::isFinishing);
        return next[0];
    }

    @Test
    public void opensTheFlashlightByDefault() throws ClassNotFoundException {
        assertEquals(MainActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
        // The main process keeps WebView's own data directory; only other processes get a suffix.
        assertNull(ReflectionHelpers.callStaticMethod(Class.forName("android.webkit.WebViewFactory"),
                "getDataDirectorySuffix"));
    }

    @Test
    public void opensTheMagnifierWhenItIsTheStartFunction() {
        // Waits for start-up before storing the magnifier as the start function, then expects it
        // opened with "where" set to "splash".
        DeviceHost.awaitAppStart();
        AppPreferences.INSTANCE.setStartFunction(CameraFeature.Zoom);
        Intent next = nextScreenAfterSplash();
        assertEquals(ZoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("where"));
    }
}
