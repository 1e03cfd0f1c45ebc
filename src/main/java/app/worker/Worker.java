package app.worker;

/**
 * A worker that runs on its own thread between start and quit.
 */
public interface Worker {

    void start();

    void quit();
}
