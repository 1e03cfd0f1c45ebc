package app.futures;

/**
 * Hands out the sequence numbers of one controller's pending commands, counting up from 0.
 */
public final class ControllerInfo {
    private int nextSequence;

    /** A pending command: its sequence number and the result it gets if the controller closes first. */
    public static final class Entry {
        public final int sequence;
        public final Object resultWhenClosed;

        Entry(int sequence, Object resultWhenClosed) {
            this.sequence = sequence;
            this.resultWhenClosed = resultWhenClosed;
        }
    }

    /** Registers a new pending command and returns it with the next sequence number. */
    public synchronized Entry nextEntry(Object resultWhenClosed) {
        return new Entry(nextSequence++, resultWhenClosed);
    }
}
