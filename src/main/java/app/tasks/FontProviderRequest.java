package app.tasks;

/**
 * An emoji font configuration that loads its font through a font provider.
 */
public final class FontProviderRequest {
    public final FontProviderState state;

    public FontProviderRequest(FontProviderState state) {
        this.state = state;
    }
}
