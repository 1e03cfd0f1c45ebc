// Stand-in for Flutter's FlutterJNI, the native engine boundary: it keeps the engine settings and records the bundle, AssetManager and AOT library it runs.
package io.flutter.embedding.engine;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.util.List;

public class FlutterJNI {
    /** Makes the FlutterJNI each engine runs on. */
    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }

    private static final String AOT_LIBRARY = "--aot-shared-library-name=";
    /** The engine's shell arguments; they are process-wide, as the native engine's settings are. */
    private static String[] shellArgs;

    public String bundlePath;
    public AssetManager assetManager;
    /** The AOT library the Dart code was loaded from. */
    public String appLibrary;

    public void init(Context context, String[] args) {
        shellArgs = args.clone();
    }

    /** Starts the Dart code: the AOT library is the first --aot-shared-library-name whose file exists, or a bare name that the APK provides. */
    public void runBundleAndSnapshotFromLibrary(String bundlePath, String entrypointFunctionName, String pathToEntrypointFunction, AssetManager manager, List<String> entrypointArgs) {
        if (shellArgs == null) {
            throw new IllegalStateException("FlutterLoader.ensureInitializationComplete must be called first");
        }
        for (String arg : shellArgs) {
            if (arg.startsWith(AOT_LIBRARY)) {
                String library = arg.substring(AOT_LIBRARY.length());
                if (!library.contains("/") || new File(library).isFile()) {
                    this.appLibrary = library;
                    break;
                }
            }
        }
        this.bundlePath = bundlePath;
        this.assetManager = manager;
    }
}
