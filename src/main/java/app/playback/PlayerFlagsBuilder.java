/*
 * Mutable set of the format set and the five flags that the PlayerFlags constructor copies.
 */
package app.playback;

import app.collect.SmallSet;

public final class PlayerFlagsBuilder {
    public SmallSet supportedFormats;
    public boolean allowPlayback;
    public boolean allowSeeking;
    public boolean allowVolumeChange;
    public boolean allowTrackChange;
    public boolean allowSpeedChange;
}
