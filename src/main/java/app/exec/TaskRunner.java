package app.exec;

/**
 * Runs posted tasks one after another.
 */
public interface TaskRunner {

    void post(Task task);
}
