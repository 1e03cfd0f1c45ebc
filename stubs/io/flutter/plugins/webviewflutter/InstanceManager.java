// Stand-in for webview_flutter_android's InstanceManager: the Java objects shared with Dart, by identifier.
package io.flutter.plugins.webviewflutter;

import java.util.HashMap;
import java.util.Map;

public final class InstanceManager {
    public interface FinalizationListener {
        void onFinalize(long identifier);
    }

    public final Map<Long, Object> instances = new HashMap<>();

    public void clear() {
        instances.clear();
    }
}
