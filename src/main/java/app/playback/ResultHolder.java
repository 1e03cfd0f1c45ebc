package app.playback;

import app.events.PlayerEventSink;

/**
 * Forwards the events of one media source to the sink of the source list that owns it.
 */
public final class ResultHolder {

    /** The list of media sources, whose events go to sink. */
    public static final class Owner {
        public final PlayerEventSink sink;

        public Owner(PlayerEventSink sink) {
            this.sink = sink;
        }
    }

    public final Owner owner;

    public ResultHolder(Owner owner) {
        this.owner = owner;
    }
}
