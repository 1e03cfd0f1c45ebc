package app.selection;

/**
 * The formats selected for one renderer.
 */
public interface TrackSelection {

    int length();

    androidx.media3.common.b_2 get(int index);
}
