package app.sync.control;

import app.ads.bootstrap.SyncCommand;
import app.events.EventHub;
import app.events.screen.AdLoadResult;
import app.events.screen.AdShowResult;
import app.events.screen.AdSlot;

/**
 * Follows each slot from request to display. A loaded ad is kept in its slot; a slot on screen is
 * shown as soon as its ad is in, and its task runs once the ad is shown. A shown ad is used up.
 */
public class SyncTracker {

    public static AdSlot pending;
    public static AdSlot queued;

    // a load was requested for the slot
    public static void markPending(AdSlot state) {
        pending = state;
    }

    // a show was requested for the slot
    public static void markQueued(AdSlot state) {
        queued = state;
    }

    public static void onLoadResult(AdLoadResult result) {
        if (!result.isSuccess()) {
            return;
        }
        AdSlot state = result.getSlot();
        state.setData(result.getAd());
        if (state.getRootRef() != null) {
            EventHub.post(new SyncCommand(SyncCommand.CommandType.SECONDARY_SYNC, state));
        }
    }

    public static void onShowResult(AdShowResult result) {
        AdSlot state = result.getSlot();
        if (!result.isShown()) {
            return;
        }
        state.setData(null);
        if (state.getTask() != null) {
            state.getTask().execute();
        }
    }
}
