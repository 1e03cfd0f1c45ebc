// Stand-in for Flutter's KeyboardMap: only its KeyPair, a physical key with its logical key.
package io.flutter.embedding.android;

public class KeyboardMap {

    public static class KeyPair {
        public final long physicalKey;
        public final long logicalKey;

        public KeyPair(long physicalKey, long logicalKey) {
            this.physicalKey = physicalKey;
            this.logicalKey = logicalKey;
        }
    }
}
