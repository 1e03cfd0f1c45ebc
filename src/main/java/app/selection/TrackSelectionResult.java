package app.selection;

/**
 * A track selection for all renderers: which renderers are enabled and each one's selection.
 */
public final class TrackSelectionResult {
    public final TrackSelection[] selections;
    private final boolean[] enabled;

    public TrackSelectionResult(TrackSelection[] selections, boolean[] enabled) {
        this.selections = selections;
        this.enabled = enabled;
    }

    public boolean isEnabled(int rendererIndex) {
        return enabled[rendererIndex];
    }
}
