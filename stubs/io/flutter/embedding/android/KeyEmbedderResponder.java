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
        public final boolean synthesized;

        KeyData(boolean down, long timestampMicros, long physicalKey, long logicalKey, boolean synthesized) {
            this.down = down;
            this.timestampMicros = timestampMicros;
            this.physicalKey = physicalKey;
            this.logicalKey = logicalKey;
            this.synthesized = synthesized;
        }
    }

    /** Physical key to logical key, for every key the framework thinks is pressed. */
    public final HashMap<Long, Long> pressingRecords = new HashMap<>();
    private final Consumer<KeyData> framework;

    public KeyEmbedderResponder(Consumer<KeyData> framework) {
        this.framework = framework;
    }

    /** Synthesizes the release of the key pair at the event's time. */
    public static void a(KeyEmbedderResponder responder, KeyboardMap.KeyPair key, KeyEvent event) {
        responder.synthesizeEvent(false, key.logicalKey, key.physicalKey, event.getEventTime());
    }

    private void synthesizeEvent(boolean down, long logicalKey, long physicalKey, long eventTimeMillis) {
        if (down) {
            pressingRecords.put(physicalKey, logicalKey);
        } else {
            pressingRecords.remove(physicalKey);
        }
        framework.accept(new KeyData(down, eventTimeMillis * 1000, physicalKey, logicalKey, true));
    }
}
