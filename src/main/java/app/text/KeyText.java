package app.text;

/**
 * Who sent a media command: the sender's package, process and user ids.
 */
public final class KeyText {
    public final String packageName;
    public final int pid;
    public final int uid;

    public KeyText(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }
}
