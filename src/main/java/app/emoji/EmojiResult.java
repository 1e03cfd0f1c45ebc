package app.emoji;

import android.graphics.Typeface;

/**
 * Emoji font data loaded from a font provider: the typeface and the raw font bytes it came from.
 */
public final class EmojiResult {
    public final Typeface typeface;
    public final byte[] data;

    public EmojiResult(Typeface typeface, byte[] data) {
        this.typeface = typeface;
        this.data = data;
    }
}
