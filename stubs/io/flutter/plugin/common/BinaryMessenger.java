// Stand-in for Flutter's BinaryMessenger: channel handlers are kept by channel name; messages are plain objects (no codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers (or, with null, removes) the handler object of a channel. */
    void setMessageHandler(String channel, Object handler);

    /** The handler registered for a channel, or null. */
    Object getMessageHandler(String channel);
}
