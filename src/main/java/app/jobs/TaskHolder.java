package app.jobs;

/**
 * A job that computes a channel call's Boolean answer.
 */
public interface TaskHolder {

    Object call() throws Exception;
}
