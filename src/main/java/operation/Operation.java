package operation;

/** An enqueued operation whose state is reported as it runs. */
public interface Operation {
    /** The state of an operation that has started and not yet finished. */
    OperationState IN_PROGRESS = new OperationState();
}
