package ads.display;

import app.events.EventMessage;
import app.events.screen.AdShowResult;

/** The display-result event: an AdShowResult telling whether the slot's ad was shown. */
public class AdRequest2 extends EventMessage {

    public enum RequestType {
        SCHEDULED, TIMED, PLAIN, SILENT
    }

    public final RequestType requestType;

    public AdRequest2(RequestType requestType, AdShowResult presenter) {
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

        public AdRequest2 build() {
            return new AdRequest2(requestType, presenter);
        }
    }
}
