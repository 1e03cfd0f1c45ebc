package app.session;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A media session as it sends commands to its controllers: those connected through the stub, and
 * those the session knows itself (connected).
 */
public final class MediaSessionImpl {
    /** The result a pending command gets when its controller closes before it completes. */
    public static final Object RESULT_WHEN_CLOSED = new SessionResult(1);

    public final MediaSessionStub stub;
    public final Set<ControllerInfo> connected = ConcurrentHashMap.newKeySet();

    public MediaSessionImpl(MediaSessionStub stub) {
        this.stub = stub;
    }

    public boolean hasController(ControllerInfo controller) {
        return connected.contains(controller);
    }
}
