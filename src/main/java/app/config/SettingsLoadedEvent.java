package app.config;

import app.events.EventMessage;

/** Posted when the settings are (re)loaded. */
public class SettingsLoadedEvent extends EventMessage {

    public SettingsLoadedEvent() {
        super(null);
    }
}
