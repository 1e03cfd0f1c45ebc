package app.playback;

import app.common.ListenerEvent;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player's listeners; an event sent to the set is handed to each listener in the order added.
 */
public final class ListenerSet {
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public void add(Object listener) {
        listeners.add(listener);
    }

    /** Hands event to every listener; eventFlag names the event (for example 21, audio session id). */
    public void sendEvent(int eventFlag, ListenerEvent event) {
        for (Object listener : listeners) {
            event.invoke(listener);
        }
    }
}
