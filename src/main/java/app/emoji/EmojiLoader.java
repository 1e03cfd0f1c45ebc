package app.emoji;

import android.content.Context;

/**
 * Loads the emoji font in the background; config is the context used to find the font provider.
 */
public final class EmojiLoader {
    public final Context config;

    public EmojiLoader(Context config) {
        this.config = config;
    }
}
