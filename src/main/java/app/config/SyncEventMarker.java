package app.config;

import app.events.EventMessage;

/** Posted when the settings are (re)loaded. */
public class SyncEventMarker extends EventMessage {

    public SyncEventMarker() {
        super(null);
    }
}
