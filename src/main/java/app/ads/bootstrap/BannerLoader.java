package app.ads.bootstrap;

import android.widget.FrameLayout;

import app.events.EventHub;
import app.events.screen.AdSlot;

/** An ad slot on screen: loads a banner for the wrapper; once shown there, the task runs. */
public class BannerLoader {

    public static void loadBanner(OnShownTask task, FrameLayout wrapper) {
        EventHub.post(new SyncCommand(SyncCommand.CommandType.PRIMARY_SYNC, new AdSlot(wrapper, task)));
    }
}
