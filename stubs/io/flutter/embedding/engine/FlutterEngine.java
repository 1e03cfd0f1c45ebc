// Stand-in for Flutter's FlutterEngine: one Dart isolate with its JNI (from the installed injector), its DartExecutor and its plugins.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final FlutterJNI flutterJNI;
    private final DartExecutor dartExecutor;
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        this.flutterJNI = FlutterInjector.instance().getFlutterJNIFactory().provideFlutterJNI();
        this.dartExecutor = new DartExecutor(flutterJNI, context.getAssets());
        this.plugins = new PluginRegistry(dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public FlutterJNI getFlutterJNI() {
        return flutterJNI;
    }

    /** Detaches every plugin; the engine is not used afterwards. */
    public void destroy() {
        plugins.removeAll();
    }
}
