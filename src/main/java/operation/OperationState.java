package operation;

/** State of an enqueued operation, as reported to its observers. */
public class OperationState {
}
