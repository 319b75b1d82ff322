package app.ads.loader2;

import app.events.EventMessage;
import app.events.screen.AdLoadResult;

/** The load-result event: an AdLoadResult with the outcome of a load and the slot it was for. */
public class AdLoadResultEvent extends EventMessage {

    public enum TaskType {
        RESULT
    }

    public enum ProgressState {
        STARTED, RUNNING, PAUSED, FINISHED
    }

    public AdLoadResultEvent(AdLoadResult result) {
        super(result);
    }

    // a load result is sent once the load is over
    public ProgressState getState() {
        return ProgressState.FINISHED;
    }

    public static class Builder {
        public AdLoadResult result;

        public Builder(TaskType type) {
        }

        public Builder setResult(AdLoadResult result) {
            this.result = result;
            return this;
        }

        public AdLoadResultEvent build() {
            return new AdLoadResultEvent(result);
        }
    }
}
