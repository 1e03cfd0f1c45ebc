// Stand-in for webview_flutter_android's WebViewFlutterPlugin: its instance manager and its setUp callbacks clearInstances and disposeJavaObject (on finalize).
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BinaryMessenger;

public final class WebViewFlutterPlugin {
    public final InstanceManager instanceManager = new InstanceManager();

    /** Clears the plugin's instances. */
    public static void clearInstances(WebViewFlutterPlugin plugin) {
        plugin.instanceManager.clear();
    }

    /** Tells the Dart side that the Java object with this identifier is gone. */
    public static void disposeJavaObject(BinaryMessenger messenger, long identifier) {
        new GeneratedAndroidWebView.JavaObjectFlutterApi(messenger).dispose(identifier, reply -> { });
    }
}
