package app.ads.bootstrap;

import app.events.EventHub;
import app.events.screen.ScreenState;

/** The interstitial slot: loads its ad, or shows it once loaded. */
public class InterstitialLoader {

    public static final ScreenState slot = new ScreenState();

    public static void loadInterstitial() {
        EventHub.post(new SyncCommand(slot.getData() == null
                ? SyncCommand.CommandType.SCHEDULED_NOW : SyncCommand.CommandType.SCHEDULED_DELAYED, slot));
    }
}
