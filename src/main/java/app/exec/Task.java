package app.exec;

/**
 * A unit of work for a TaskRunner; body is what runs.
 */
public final class Task {
    public final Runnable body;

    public Task(Runnable body) {
        this.body = body;
    }
}
