package app.ads.bootstrap;

import app.events.EventHub;
import app.events.screen.AdSlot;

/** The interstitial slot: loads its ad, or shows it once loaded. */
public class InterstitialLoader {

    public static final AdSlot slot = new AdSlot();

    public static void loadInterstitial() {
        EventHub.post(new SyncCommand(slot.getData() == null
                ? SyncCommand.CommandType.SCHEDULED_NOW : SyncCommand.CommandType.SCHEDULED_DELAYED, slot));
    }
}
