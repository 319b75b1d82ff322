package app.ads.loader2;

import ads.display.AdViewDisplay;
import ads.display.InterstitialDisplay;
import app.events.screen.AdSlot;

/** Shows a slot's ad: into the slot's FrameLayout when it has one, else full screen. */
public class ScreenRouter {

    public static void show(AdSlot state) {
        if (state.getRootRef() != null) {
            AdViewDisplay.showAd(state);
        } else {
            InterstitialDisplay.showWhenReady(state);
        }
    }
}
