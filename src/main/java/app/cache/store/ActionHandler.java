/*
 * Remembers the last action string passed to any instance's handle.
 */
package app.cache.store;

public class ActionHandler {

    public static String lastAction;

    public void handle(String action) {
        lastAction = action;
    }
}
