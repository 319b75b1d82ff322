package app.ads.loader2;

import app.events.EventMessage;
import app.events.screen.ScreenController;

/** The load-result event: a ScreenController with the outcome of a load and the slot it was for. */
public class AdLoadResultEvent extends EventMessage {

    public enum TaskType {
        RESULT
    }

    public enum ProgressState {
        STARTED, RUNNING, PAUSED, FINISHED
    }

    public AdLoadResultEvent(ScreenController controller) {
        super(controller);
    }

    // a load result is sent once the load is over
    public ProgressState getState() {
        return ProgressState.FINISHED;
    }

    public static class Builder {
        public ScreenController controller;

        public Builder(TaskType type) {
        }

        public Builder setController(ScreenController controller) {
            this.controller = controller;
            return this;
        }

        public AdLoadResultEvent build() {
            return new AdLoadResultEvent(controller);
        }
    }
}
