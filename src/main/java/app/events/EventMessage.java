package app.events;

/**
 * An event on the EventHub bus; its payload is the AdSlot, AdLoadResult or AdShowResult
 * the event is about.
 */
public class EventMessage {

    public final Object payload;

    public EventMessage(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
