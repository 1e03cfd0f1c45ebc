package app.session;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes commands to a session's controllers: those connected through the stub, and those the
 * router knows itself (connected).
 */
public final class KeyRouter {
    /** The result a pending command gets when its controller closes before it completes. */
    public static final Object SEQUENCE_KEY = new KeyRoutes(1);

    public final KeyConstants stub;
    public final Set<KeyCallbackInfo> connected = ConcurrentHashMap.newKeySet();

    public KeyRouter(KeyConstants stub) {
        this.stub = stub;
    }

    public boolean hasController(KeyCallbackInfo controller) {
        return connected.contains(controller);
    }
}
