package ads.display;

import app.events.EventMessage;
import app.events.screen.AdShowResult;

/** The display-result event: an AdShowResult telling whether the slot's ad was shown. */
public class DisplayResultEvent extends EventMessage {

    public enum RequestType {
        SCHEDULED, TIMED, PLAIN, SILENT
    }

    public final RequestType requestType;

    public DisplayResultEvent(RequestType requestType, AdShowResult presenter) {
        super(presenter);
        this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public static class Builder {
        public final RequestType requestType;
        public AdShowResult presenter;

        public Builder(RequestType requestType) {
            this.requestType = requestType;
        }

        public void setPresenter(AdShowResult presenter) {
            this.presenter = presenter;
        }

        public DisplayResultEvent build() {
            return new DisplayResultEvent(requestType, presenter);
        }
    }
}
