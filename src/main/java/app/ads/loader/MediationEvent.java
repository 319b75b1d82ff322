package app.ads.loader;

import app.events.EventMessage;
import app.events.screen.AdSlot;

/**
 * The request event: the sync side asks the loader side to load an ad of one kind for a slot, or
 * (TWO) to show the slot's ad.
 */
public class MediationEvent extends EventMessage {

    public enum Kind {
        ONE, TWO, THREE, FOUR, FIVE, SIX
    }

    public final Kind kind;

    public MediationEvent(Kind kind, AdSlot state) {
        super(state);
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }

    public static class Builder {
        public final Kind kind;
        public AdSlot state;

        public Builder(Kind kind) {
            this.kind = kind;
        }

        public Builder withState(AdSlot state) {
            this.state = state;
            return this;
        }

        public MediationEvent build() {
            return new MediationEvent(kind, state);
        }
    }
}
