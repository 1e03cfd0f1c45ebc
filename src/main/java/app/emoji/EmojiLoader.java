package app.emoji;

import android.content.Context;

/**
 * Loads the emoji font in the background; context is the context used to find the font provider.
 */
public final class EmojiLoader {
    public final Context context;

    public EmojiLoader(Context context) {
        this.context = context;
    }
}
