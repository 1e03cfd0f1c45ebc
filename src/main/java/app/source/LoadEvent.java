package app.source;

/**
 * Describes one load of media data.
 */
public class LoadEvent {
}
