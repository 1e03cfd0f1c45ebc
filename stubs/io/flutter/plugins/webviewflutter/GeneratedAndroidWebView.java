// Stand-in for webview_flutter_android's Pigeon-generated GeneratedAndroidWebView: the host APIs' message handlers (handleMessage) and the Flutter APIs' reply completions (completeCallback).
package io.flutter.plugins.webviewflutter;

import android.util.Log;
import app.bridge.ChannelRouter;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pigeon's generated class registers each host API's handlers on codec-backed channels in a setup
 * method; here callers pass an already decoded argument list to static handleMessage.
 */
public final class GeneratedAndroidWebView {
    private interface Call {
        void run(List<Object> args);
    }

    /** Runs a host API method with the message's argument list; replies [null], or the wrapped error. */
    @SuppressWarnings("unchecked")
    private static void handle(Object message, BasicMessageChannel.Reply<Object> reply, Call call) {
        Object wrapped;
        try {
            call.run((List<Object>) message);
            wrapped = new ArrayList<>(Collections.singletonList(null));
        } catch (RuntimeException e) {
            // There is no FlutterError case giving code, message and details; every caught
            // exception takes this three-element form.
            wrapped = new ArrayList<>(Arrays.asList(e.toString(), e.getClass().getSimpleName(),
                    "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e)));
        }
        reply.reply(wrapped);
    }

    /** Dart numbers arrive as Integer or Long. */
    private static Long id(List<Object> args, int index) {
        Number n = (Number) args.get(index);
        return n == null ? null : n.longValue();
    }

    public interface CustomViewCallbackHostApi {
        void onCustomViewHidden(Long identifier);

        static void handleMessage(CustomViewCallbackHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            handle(message, reply, args -> api.onCustomViewHidden(id(args, 0)));
        }
    }

    public interface DownloadListenerHostApi {
        void create(Long instanceId);

        static void handleMessage(DownloadListenerHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            handle(message, reply, args -> api.create(id(args, 0)));
        }
    }

    public interface GeolocationPermissionsCallbackHostApi {
        void invoke(Long instanceId, String origin, Boolean allow, Boolean retain);

        static void handleMessage(GeolocationPermissionsCallbackHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            handle(message, reply, args -> api.invoke(id(args, 0), (String) args.get(1), (Boolean) args.get(2), (Boolean) args.get(3)));
        }
    }

    public interface InstanceManagerHostApi {
        void clear();

        static void handleMessage(InstanceManagerHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            handle(message, reply, args -> api.clear());
        }
    }

    public interface JavaObjectHostApi {
        void dispose(Long identifier);

        static void handleMessage(JavaObjectHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            handle(message, reply, args -> api.dispose(id(args, 0)));
        }
    }

    public interface JavaScriptChannelHostApi {
        void create(Long instanceId, String channelName);

        static void handleMessage(JavaScriptChannelHostApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
            handle(message, reply, args -> api.create(id(args, 0), (String) args.get(1)));
        }
    }

    // Flutter APIs: each completeCallback(callback, channelReply) completes the sender's callback once Dart has answered.

    public static final class DownloadListenerFlutterApi {
        public interface Reply<T> { void reply(T reply); }

        public static void completeCallback(Reply<Void> callback, Object channelReply) { callback.reply(null); }
    }

    public static final class FileChooserParamsFlutterApi {
        public interface Reply<T> { void reply(T reply); }

        public static void completeCallback(Reply<Void> callback, Object channelReply) { callback.reply(null); }
    }

    public static final class GeolocationPermissionsCallbackFlutterApi {
        public interface Reply<T> { void reply(T reply); }

        public static void completeCallback(Reply<Void> callback, Object channelReply) { callback.reply(null); }
    }

    public static final class HttpAuthHandlerFlutterApi {
        public interface Reply<T> { void reply(T reply); }

        public static void completeCallback(Reply<Void> callback, Object channelReply) { callback.reply(null); }
    }

    public static final class JavaObjectFlutterApi {
        public interface Reply<T> { void reply(T reply); }

        public static void completeCallback(Reply<Void> callback, Object channelReply) { callback.reply(null); }

        private final BinaryMessenger messenger;

        public JavaObjectFlutterApi(BinaryMessenger messenger) {
            this.messenger = messenger;
        }

        /** Tells Dart the object is gone; the channel's reply completes the callback through ChannelRouter kind 8. */
        public void dispose(Long identifier, Reply<Void> callback) {
            // The list goes out unencoded; Pigeon's generated method sends it through the API's
            // codec.
            new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.JavaObjectFlutterApi.dispose")
                    .send(new ArrayList<>(Collections.singletonList(identifier)), new ChannelRouter(8, callback));
        }
    }

    public static final class JavaScriptChannelFlutterApi {
        public interface Reply<T> { void reply(T reply); }

        public static void completeCallback(Reply<Void> callback, Object channelReply) { callback.reply(null); }
    }

    public static final class PermissionRequestFlutterApi {
        public interface Reply<T> { void reply(T reply); }

        public static void completeCallback(Reply<Void> callback, Object channelReply) { callback.reply(null); }
    }

    public static final class ViewFlutterApi {
        public interface Reply<T> { void reply(T reply); }

        public static void completeCallback(Reply<Void> callback, Object channelReply) { callback.reply(null); }
    }

    public static final class WebChromeClientFlutterApi {
        public interface Reply<T> { void reply(T reply); }
    }
}
