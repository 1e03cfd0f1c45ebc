// Stand-in for Flutter's FlutterLoader: resolves the app's Flutter settings and initializes the engine's JNI with the shell arguments.
package io.flutter.embedding.engine.loader;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class FlutterLoader {
    private final FlutterJNI flutterJNI;
    private final ExecutorService executorService;
    private Future<String> nativeLibraryDir;

    public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executorService) {
        this.flutterJNI = flutterJNI;
        this.executorService = executorService;
    }

    /** The asset path of the Flutter bundle inside the APK. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }

    /** Starts resolving the app's native library folder on the executor. */
    public void startInitialization(Context context) {
        nativeLibraryDir = executorService.submit(() -> context.getApplicationInfo().nativeLibraryDir);
    }

    /** Waits for startInitialization, then hands the caller's arguments, followed by the APK's AOT library, to the JNI. */
    public void ensureInitializationComplete(Context context, String[] args) {
        try {
            List<String> shellArgs = new ArrayList<>();
            if (args != null) {
                shellArgs.addAll(Arrays.asList(args));
            }
            shellArgs.add("--aot-shared-library-name=libapp.so");
            shellArgs.add("--aot-shared-library-name=" + nativeLibraryDir.get() + "/libapp.so");
            flutterJNI.init(context, shellArgs.toArray(new String[0]));
        } catch (Exception e) {
            throw new RuntimeException("Flutter initialization failed.", e);
        }
    }
}
