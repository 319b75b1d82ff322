package app.ads.bootstrap;

import app.events.EventHub;
import app.events.screen.AdSlot;

/** The app-open (splash) slot: loads its ad, or shows it once loaded. */
public class AppOpenLoader {

    public static final AdSlot slot = new AdSlot();

    public static void loadAppOpen() {
        EventHub.post(new SyncCommand(slot.getData() == null
                ? SyncCommand.CommandType.TIMED_NOW : SyncCommand.CommandType.TIMED_DELAYED, slot));
    }
}
