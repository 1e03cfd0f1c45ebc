package app.source;

/**
 * A stream of samples for one renderer; renderers and periods compare them by identity.
 */
public class SampleQueue {
}
