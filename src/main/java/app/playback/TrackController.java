package app.playback;

/**
 * The playback clock's source: the clock of activeHolder while a renderer supplies it, else the
 * standalone clock.
 */
public final class TrackController {
    public Object activeClock;
    public TrackHolder activeHolder;
    public boolean standalone = true;
}
