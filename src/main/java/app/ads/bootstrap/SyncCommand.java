package app.ads.bootstrap;

import app.events.EventMessage;
import app.events.screen.AdSlot;

/** A command from the app to the sync side: load or show the ad of a slot (the payload). */
public class SyncCommand extends EventMessage {

    public enum CommandType {
        SCHEDULED_NOW, SCHEDULED_DELAYED, PRIMARY_SYNC, SECONDARY_SYNC, IMMEDIATE, DEFERRED, TIMED_NOW, TIMED_DELAYED
    }

    public final CommandType command;

    public SyncCommand(CommandType command, AdSlot state) {
        super(state);
        this.command = command;
    }

    public CommandType getCommand() {
        return command;
    }
}
