package app.selection;

/**
 * The formats selected for one renderer.
 */
public interface TrackSelection {

    int length();

    androidx.media3.common.Format get(int index);
}
