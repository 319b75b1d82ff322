package ads.display;

import app.events.EventMessage;
import app.events.screen.ScreenPresenter;

/** The display-result event: a ScreenPresenter telling whether the slot's ad was shown. */
public class DisplayResultEvent extends EventMessage {

    public enum RequestType {
        SCHEDULED, TIMED, PLAIN, SILENT
    }

    public final RequestType requestType;

    public DisplayResultEvent(RequestType requestType, ScreenPresenter presenter) {
        super(presenter);
        this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public static class Builder {
        public final RequestType requestType;
        public ScreenPresenter presenter;

        public Builder(RequestType requestType) {
            this.requestType = requestType;
        }

        public void setPresenter(ScreenPresenter presenter) {
            this.presenter = presenter;
        }

        public DisplayResultEvent build() {
            return new DisplayResultEvent(requestType, presenter);
        }
    }
}
