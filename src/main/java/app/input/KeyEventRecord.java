package app.input;

import app.text.KeyText;

/**
 * A controller that sent a media key, told by who it is.
 */
public final class KeyEventRecord {
    public final KeyText text;

    public KeyEventRecord(KeyText text) {
        this.text = text;
    }
}
