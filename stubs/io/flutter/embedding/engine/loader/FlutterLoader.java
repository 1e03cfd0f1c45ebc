// Stand-in for Flutter's FlutterLoader: resolves the app's Flutter settings and initializes the engine's JNI with the shell arguments.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.os.Looper;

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
    private boolean initialized;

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
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("startInitialization must be called on the main thread");
        }
        if (nativeLibraryDir == null) {
            Context appContext = context.getApplicationContext();
            nativeLibraryDir = executorService.submit(() -> appContext.getApplicationInfo().nativeLibraryDir);
        }
    }

    /** Waits for startInitialization, then hands the caller's arguments, followed by the APK's AOT library, to the JNI. */
    public void ensureInitializationComplete(Context context, String[] args) {
        if (nativeLibraryDir == null) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        if (initialized) {
            return;
        }
        try {
            List<String> shellArgs = new ArrayList<>();
            if (args != null) {
                shellArgs.addAll(Arrays.asList(args));
            }
            shellArgs.add("--aot-shared-library-name=libapp.so");
            shellArgs.add("--aot-shared-library-name=" + nativeLibraryDir.get() + "/libapp.so");
            flutterJNI.init(context, shellArgs.toArray(new String[0]));
            initialized = true;
        } catch (Exception e) {
            throw new RuntimeException("Flutter initialization failed.", e);
        }
    }
}
