package app.events;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The event bus: post() hands an event, on the posting thread, to every subscriber that listens
 * for its class. A subscriber that throws is logged and skipped.
 */
public class EventHub {

    public static final Map<EventSubscriber, Set<Class<?>>> subscribers = new LinkedHashMap<>();

    public static synchronized void addSubscriber(EventSubscriber subscriber, List<? extends Class<?>> eventClasses) {
        Set<Class<?>> classes = subscribers.get(subscriber);
        if (classes == null) {
            classes = new HashSet<>();
            subscribers.put(subscriber, classes);
        }
        classes.addAll(eventClasses);
    }

    public static void post(EventMessage event) {
        List<EventSubscriber> targets = new ArrayList<>();
        synchronized (EventHub.class) {
            for (Map.Entry<EventSubscriber, Set<Class<?>>> entry : subscribers.entrySet()) {
                if (entry.getValue().contains(event.getClass())) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EventSubscriber subscriber : targets) {
            try {
                subscriber.onEvent(event);
            } catch (RuntimeException e) {
                // A failing subscriber stops neither the poster nor the other subscribers.
                Log.w("EventHub", "A subscriber failed on " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
