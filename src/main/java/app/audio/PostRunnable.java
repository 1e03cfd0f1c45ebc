package app.audio;

import app.media.AudioPlayerCallback;

/**
 * Tells the callback that its audio track was released; mode 0 comes after a release that
 * returned normally and mode 1 after one that threw, and both tell it the same.
 */
public final class PostRunnable implements Runnable {
    public final AudioPlayerCallback callback;

    public PostRunnable(AudioPlayerCallback callback, int mode) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onAudioTrackReleased();
    }
}
