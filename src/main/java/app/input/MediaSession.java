package app.input;

import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A media session: it applies media keys to its play state (playing) and
 * routes commands from other apps through router.
 */
public final class MediaSession {
    public final String packageName;
    public final KeyRouter router;
    public final AtomicBoolean playing = new AtomicBoolean();
    public volatile boolean closed;

    public MediaSession(String packageName) {
        this.packageName = packageName;
        this.router = new KeyRouter(this);
    }

    /** Whether the record is this app's own media notification. */
    public boolean accepts(KeyEventRecord record) {
        return record.text != null && packageName.equals(record.text.packageName);
    }

    /**
     * Applies a media key to the play state; returns whether the key was handled. The two flags
     * (double tap completed, notification dismissed) do not change play and pause.
     */
    public boolean dispatchKeyEvent(KeyEvent event, boolean doubleTapCompleted, boolean dismissed) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                playing.set(!playing.get());
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                playing.set(true);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playing.set(false);
                return true;
            default:
                return false;
        }
    }

    public boolean isClosed() {
        return closed;
    }
}
