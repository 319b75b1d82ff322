package app.ads;

import static app.ads.AdTestSupport.idleMain;
import static app.ads.AdTestSupport.putUnits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.bootstrap.AppOpenLoader;
import app.ads.flags.AdSlotFilter;
import app.ads.loader2.AdLoader2;
import app.ads.loader2.AdNetwork;
import app.ads.loader2.InterstitialAdLoader;
import app.battery.flash.TypefaceCache;
import app.battery.flash.light.core.ads.load.state.AdLoader;

/**
 * J18 from the app's own calls to the result. With the settings' strings hidden no network can be
 * named, so the debug switch forces one, and the pool gets a unit for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPipelineTest {

    @Before
    public void setUp() throws InterruptedException {
        AdTestSupport.awaitAppInit();
    }

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    @Test
    public void adSlotGetsABannerAndIsMadeVisible() {
        AdSlotFilter.forcedTypes = Collections.singletonList(AdNetwork.ADMOB);
        putUnits(AdLoader2.configKey, AdNetwork.ADMOB, "banner-unit");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adWrapper = new FrameLayout(activity);
        adWrapper.setVisibility(View.GONE);
        activity.setContentView(adWrapper);

        TypefaceCache.INSTANCE.showAd(adWrapper);
        idleMain();

        assertEquals(View.VISIBLE, adWrapper.getVisibility());
        assertTrue(adWrapper.getChildAt(0) instanceof AdView);
    }

    @Test
    public void appOpenAdIsReadyOnceLoadedAndUsedUpWhenShown() throws Exception {
        AdSlotFilter.forcedTypes = Collections.singletonList(AdNetwork.FACEBOOK);
        putUnits(InterstitialAdLoader.prefKey, AdNetwork.FACEBOOK, "app-open-unit");
        AdTestSupport.settings().put("timedInterval", 0);

        AppOpenLoader.loadAppOpen();
        idleMain();
        assertTrue(AdLoader.isAdReady(AdLoader.AdType.SPLASH));

        AppOpenLoader.loadAppOpen(); // the slot holds an ad now: this call shows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AdLoader.isAdReady(AdLoader.AdType.SPLASH));
    }
}
