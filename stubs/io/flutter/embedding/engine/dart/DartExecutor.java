// Stand-in for Flutter's DartExecutor: runs the Dart entrypoint and is the engine's BinaryMessenger; invokeMethod/listen/cancel are the Dart side's calls.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** Which bundle and function to run. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /** main() of the bundle that the installed FlutterLoader finds. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }

    private final FlutterJNI flutterJNI;
    private final AssetManager assetManager;
    private final Map<String, Object> handlers = new HashMap<>();

    public DartExecutor(FlutterJNI flutterJNI, AssetManager assetManager) {
        this.flutterJNI = flutterJNI;
        this.assetManager = assetManager;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        flutterJNI.runBundleAndSnapshotFromLibrary(entrypoint.pathToBundle, entrypoint.dartEntrypointFunctionName, null, assetManager, null);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }

    /** Dart side: calls a method on a MethodChannel; a channel without a handler answers notImplemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = getMessageHandler(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    /** Dart side: starts listening to an EventChannel. */
    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        ((EventChannel.StreamHandler) getMessageHandler(channel)).onListen(arguments, sink);
    }

    /** Dart side: stops listening to an EventChannel. */
    public void cancel(String channel, Object arguments) {
        ((EventChannel.StreamHandler) getMessageHandler(channel)).onCancel(arguments);
    }
}
