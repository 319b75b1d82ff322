/*
 * Receives each event from EventHub.post whose exact class it registered for.
 */
package app.events;

public interface EventSubscriber {
    void onEvent(EventMessage event);
}
