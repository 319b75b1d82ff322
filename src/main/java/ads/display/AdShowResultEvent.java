/*
 * Carries an AdShowResult as the event payload, together with the kind of request that led to the
 * show. The Builder fixes the request type when it is created and takes the result later through
 * setResult, so calling build with no result set gives a null payload.
 */
package ads.display;

import app.events.EventMessage;
import app.events.screen.AdShowResult;

/** The show-result event: an AdShowResult telling whether the slot's ad was shown. */
public class AdShowResultEvent extends EventMessage {

    public enum RequestType {
        SCHEDULED, TIMED, PLAIN, SILENT
    }

    public final RequestType requestType;

    public AdShowResultEvent(RequestType requestType, AdShowResult result) {
        super(result);
        this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public static class Builder {
        public final RequestType requestType;
        public AdShowResult result;

        public Builder(RequestType requestType) {
            this.requestType = requestType;
        }

        public void setResult(AdShowResult result) {
            this.result = result;
        }

        public AdShowResultEvent build() {
            return new AdShowResultEvent(requestType, result);
        }
    }
}
