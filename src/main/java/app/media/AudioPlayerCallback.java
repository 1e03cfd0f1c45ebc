package app.media;

/**
 * Told when an audio track was released.
 */
public interface AudioPlayerCallback {

    void onAudioTrackReleased();
}
