/*
 * Holds an immutable set of player capabilities: a format set and five boolean permissions, copied
 * from a PlayerFlagsBuilder. DEFAULT has every permission enabled, and equals and hashCode compare
 * by value so instances can be compared.
 */
package app.playback;

import app.collect.SmallSet;
import java.util.Objects;

public final class PlayerFlags {
    public static final PlayerFlags DEFAULT;
    public final SmallSet formats;
    public final boolean allowPlayback;
    public final boolean allowSeeking;
    public final boolean allowVolumeChange;
    public final boolean allowTrackChange;
    public final boolean allowSpeedChange;

    static {
        PlayerFlagsBuilder builder = new PlayerFlagsBuilder();
        // The default format set holds the values 2, 1 and 5; all five permissions are then
        // enabled.
        builder.supportedFormats = SmallSet.of(2, 1, 5);
        builder.allowPlayback = true;
        builder.allowSeeking = true;
        builder.allowVolumeChange = true;
        builder.allowTrackChange = true;
        builder.allowSpeedChange = true;
        DEFAULT = new PlayerFlags(builder);
    }

    public PlayerFlags(PlayerFlagsBuilder builder) {
        this.formats = builder.supportedFormats;
        this.allowPlayback = builder.allowPlayback;
        this.allowSeeking = builder.allowSeeking;
        this.allowVolumeChange = builder.allowVolumeChange;
        this.allowTrackChange = builder.allowTrackChange;
        this.allowSpeedChange = builder.allowSpeedChange;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof PlayerFlags)) {
            return false;
        }
        PlayerFlags other = (PlayerFlags) o;
        // Two instances are equal only when their format sets are equal and all five flags match.
        return this.formats.equals(other.formats)
                && allowSeeking == other.allowSeeking
                && allowVolumeChange == other.allowVolumeChange
                && allowPlayback == other.allowPlayback
                && allowTrackChange == other.allowTrackChange
                && allowSpeedChange == other.allowSpeedChange;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields that equals compares; the two nulls add the same amount to every
        // hash, so equal objects still get equal hashes.
        return Objects.hash(formats, null, null, allowPlayback, allowSeeking, allowVolumeChange, allowTrackChange, allowSpeedChange);
    }
}
