// Stand-in for webview_flutter_android's WebViewFlutterPlugin: its instance manager and the setUp lambdas a (clear) and c (dispose on finalize).
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BinaryMessenger;

public final class WebViewFlutterPlugin {
    public final InstanceManager instanceManager = new InstanceManager();

    /** Clears the plugin's instances. */
    public static void a(WebViewFlutterPlugin plugin) {
        plugin.instanceManager.clear();
    }

    /** Tells the Dart side that the Java object with this identifier is gone. */
    public static void c(BinaryMessenger messenger, long identifier) {
        new GeneratedAndroidWebView.JavaObjectFlutterApi(messenger).dispose(identifier, reply -> { });
    }
}
