package app.input;

import android.view.KeyEvent;

import app.session.KeyRoutes;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A media session: it applies media keys to its play state (keyState, true while playing) and
 * routes commands from other apps through router.
 */
public final class KeyHandler {
    /** The result of a command sent after the session was closed. */
    public static final KeyRoutes ROUTES = new KeyRoutes(-100);

    public final String packageName;
    public final KeyRouter router;
    public final AtomicBoolean keyState = new AtomicBoolean();
    public volatile boolean closed;

    public KeyHandler(String packageName) {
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
                keyState.set(!keyState.get());
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                keyState.set(true);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                keyState.set(false);
                return true;
            default:
                return false;
        }
    }

    public boolean isClosed() {
        return closed;
    }
}
