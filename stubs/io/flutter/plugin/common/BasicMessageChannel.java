// Stand-in for Flutter's BasicMessageChannel: sends plain-object messages to the handler registered for a channel name on a BinaryMessenger.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Hands the message to the channel's handler; with no handler the reply gets null, as from an unanswered channel. */
    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        Object handler = messenger.getMessageHandler(name);
        if (handler instanceof MessageHandler) {
            ((MessageHandler<T>) handler).onMessage(message, callback);
        } else {
            callback.reply(null);
        }
    }
}
