/*
 * Robolectric tests of AdViewDisplay.showAd on a slot whose frame starts hidden and whose on-shown
 * task is the visibility callback. One test gives the slot a banner still attached to another
 * parent and expects it moved into the frame as the only child, with the frame made visible. The
 * other test expects a slot with no ad to leave the frame empty and hidden.
 */
package ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;

import com.calvetec.magnifier.flashlgiht.pro.host.DeviceHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdTestSupport;
import app.battery.flash.TypefaceCache;
import app.events.screen.AdSlot;

@RunWith(RobolectricTestRunner.class)
public class AdViewDisplayTest {

    private FrameLayout adWrapper;
    private AdSlot slot;

    @Before
    public void setUp() throws InterruptedException {
        DeviceHost.awaitAppStart();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adWrapper = new FrameLayout(activity);
        adWrapper.setVisibility(View.GONE);
        activity.setContentView(adWrapper);
        // The slot holds the wrapper only weakly; the test field and the activity's content view
        // keep it alive.
        slot = new AdSlot(adWrapper, new TypefaceCache.AdVisibilityCallback(adWrapper));
    }

    @After
    public void tearDown() {
        // Pipeline state is static, so it is reset to keep it from leaking into the next test.
        AdTestSupport.reset();
    }

    @Test
    public void loadedBannerMovesIntoTheSlotWhichTheCallbackShows() {
        FrameLayout formerParent = new FrameLayout(adWrapper.getContext());
        MoPubView banner = new MoPubView(adWrapper.getContext());
        formerParent.addView(banner);
        // The placeholder child checks that showAd clears earlier content, since the assertion
        // expects exactly one child.
        adWrapper.addView(new View(adWrapper.getContext()));
        slot.setData(banner);

        AdViewDisplay.showAd(slot);

        assertEquals(1, adWrapper.getChildCount());
        assertSame(adWrapper, banner.getParent());
        assertEquals(View.VISIBLE, adWrapper.getVisibility());
    }

    @Test
    public void slotWithoutAnAdStaysHidden() {
        AdViewDisplay.showAd(slot);

        assertEquals(0, adWrapper.getChildCount());
        assertEquals(View.GONE, adWrapper.getVisibility());
    }
}
