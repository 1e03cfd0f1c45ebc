package app.input;

/**
 * Holds back a single play/pause key press until it is clear it is not a double tap.
 */
public final class KeyEventHolder {
    public final MediaSession handler;
    public Runnable pending;

    public KeyEventHolder(MediaSession handler) {
        this.handler = handler;
    }
}
