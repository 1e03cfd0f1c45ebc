package app.source;

/**
 * Describes the media data a load was for.
 */
public class LoadData {
}
