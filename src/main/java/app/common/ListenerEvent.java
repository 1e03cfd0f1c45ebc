package app.common;

/**
 * An event handed to one listener at a time (a listener set's event).
 */
public interface ListenerEvent {

    /** Delivers the event to the given listener. */
    void invoke(Object listener);
}
