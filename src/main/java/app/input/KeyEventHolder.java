package app.input;

/**
 * Holds back a single play/pause key press until it is clear it is not a double tap.
 */
public final class KeyEventHolder {
    public final KeyHandler handler;
    public Runnable pending;

    public KeyEventHolder(KeyHandler handler) {
        this.handler = handler;
    }
}
