package app.ads;

import static app.ads.AdTestSupport.idleMain;
import static app.ads.AdTestSupport.putUnits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Collections;

import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.bootstrap.AppOpenLoader;
import app.ads.flags.AdSlotFilter;
import app.ads.loader2.BannerAdLoader;
import app.ads.loader2.AdNetwork;
import app.ads.loader2.InterstitialAdLoader;
import app.battery.flash.TypefaceCache;
import app.battery.flash.light.core.ads.load.state.AdReadiness;

/**
 * J18 from the app's own calls to the result. The shipped settings keep ads off and, with their
 * strings hidden, name no network: the debug switches open the gates and force a network, and the
 * pool gets a unit for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPipelineTest {

    @Before
    public void setUp() throws InterruptedException {
        DeviceHost.awaitAppStart();
        AdSlotFilter.bypassSyncGates = true;
    }

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    @Test
    public void adSlotGetsABannerAndIsMadeVisible() {
        AdSlotFilter.forcedTypes = Collections.singletonList(AdNetwork.ADMOB);
        putUnits(BannerAdLoader.placement, AdNetwork.ADMOB, "banner-unit");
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
    public void splashAdIsReadyOnceTheAppOpenSlotHoldsOne() {
        AdSlotFilter.forcedTypes = Arrays.asList(AdNetwork.ADMOB, AdNetwork.FACEBOOK);
        putUnits(InterstitialAdLoader.placement, AdNetwork.FACEBOOK, "app-open-unit");

        AppOpenLoader.loadAppOpen(); // AdMob has no unit: the Facebook interstitial is taken
        assertFalse(AdReadiness.isAdReady(AdReadiness.AdType.SPLASH));
        idleMain();
        assertTrue(AdReadiness.isAdReady(AdReadiness.AdType.SPLASH));
    }
}
