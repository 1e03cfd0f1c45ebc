package app.text;

/**
 * Who sent a media command: the sender's package.
 */
public final class KeyText {
    public final String packageName;

    public KeyText(String packageName) {
        this.packageName = packageName;
    }
}
