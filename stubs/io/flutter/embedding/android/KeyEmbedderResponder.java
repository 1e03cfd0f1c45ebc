// Stand-in for Flutter's KeyEmbedderResponder: keeps the keys Flutter holds pressed and sends synthesized key events to the framework.
package io.flutter.embedding.android;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.function.Consumer;

public class KeyEmbedderResponder {

    /** One key event as the framework receives it. */
    public static final class KeyData {
        public final boolean down;
        public final long timestampMicros;
        public final long physicalKey;
        public final long logicalKey;

        KeyData(boolean down, long timestampMicros, long physicalKey, long logicalKey) {
            this.down = down;
            this.timestampMicros = timestampMicros;
            this.physicalKey = physicalKey;
            this.logicalKey = logicalKey;
        }
    }

    /** Physical key to logical key, for every key the framework thinks is pressed. */
    public final HashMap<Long, Long> pressingRecords = new HashMap<>();
    private final Consumer<KeyData> framework;

    public KeyEmbedderResponder(Consumer<KeyData> framework) {
        this.framework = framework;
    }

    /** Synthesizes the release of the key pair at the event's time: the key is no longer pressed. */
    public static void synthesizeKeyUp(KeyEmbedderResponder responder, KeyboardMap.KeyPair key, KeyEvent event) {
        responder.pressingRecords.remove(key.physicalKey);
        responder.framework.accept(new KeyData(false, event.getEventTime() * 1000, key.physicalKey, key.logicalKey));
    }
}
