package app.futures;

/**
 * Hands out the sequence numbers of one controller's pending commands, counting up from 0.
 */
public final class CommandSequencer {
    private int nextSequence;

    /** A pending command, by its sequence number. */
    public static final class Entry {
        public final int sequence;

        Entry(int sequence) {
            this.sequence = sequence;
        }
    }

    /**
     * A new pending command with the next sequence number; no caller reads the result it would
     * get if the controller closed first.
     */
    public synchronized Entry nextEntry(Object resultWhenClosed) {
        return new Entry(nextSequence++);
    }
}
