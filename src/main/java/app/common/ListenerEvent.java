package app.common;

/**
 * An event handed to one listener at a time (a listener set's event). invoke and
 * onTimelineChanged2 are the same call under the two names its implementers use; each
 * implementer overrides one of them and the other forwards to it.
 */
public interface ListenerEvent {

    /** Delivers the event to the given listener. */
    default void invoke(Object listener) {
        onTimelineChanged2(listener);
    }

    /** Delivers the event to the given listener; the same call as invoke. */
    default void onTimelineChanged2(Object listener) {
        invoke(listener);
    }
}
