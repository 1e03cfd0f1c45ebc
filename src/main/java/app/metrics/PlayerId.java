package app.metrics;

/**
 * Identifies one player; it holds the player's log session id and is the lock for changing it.
 */
public final class PlayerId {
    public final LogSessionIdHolder idHolder = new LogSessionIdHolder();
}
