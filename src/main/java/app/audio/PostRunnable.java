package app.audio;

import app.media.AudioPlayerCallback;

/**
 * Tells the callback that its audio track was released; mode 0 after a release that returned
 * normally, mode 1 after one that threw.
 */
public final class PostRunnable implements Runnable {
    public final AudioPlayerCallback callback;
    public final int mode;

    public PostRunnable(AudioPlayerCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void run() {
        callback.onAudioTrackReleased();
    }
}
