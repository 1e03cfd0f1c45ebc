package app.input;

/**
 * A command run through a KeyRouter; mode 10 toggles between play and pause.
 */
public final class KeyRouteTask implements Runnable {
    public final KeyRouter router;
    public final int mode;

    public KeyRouteTask(KeyRouter router, int mode) {
        this.router = router;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 10) {
            router.handler.playing.set(!router.handler.playing.get());
        }
    }
}
