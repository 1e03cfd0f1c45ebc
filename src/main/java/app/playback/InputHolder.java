package app.playback;

/**
 * The format a renderer last read from its stream; cleared when the renderer is disabled or reset.
 */
public final class InputHolder {
    public Object format;

    public void clear() {
        format = null;
    }
}
