package app.playback;

/**
 * Whether a decoder could be reused for a new input format, and under which decoder name.
 */
public final class CallbackEntry {
    public final String decoderName;
    public final int result;

    public CallbackEntry(String decoderName, int result) {
        this.decoderName = decoderName;
        this.result = result;
    }
}
