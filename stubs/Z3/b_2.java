// Stand-in for Flutter's FlutterInjector: the process-wide holder of the FlutterLoader and FlutterJNI.Factory.
package Z3;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;

public final class b_2 {
    private static b_2 instance;

    public final FlutterLoader flutterLoader;
    public final FlutterJNI.Factory flutterJniFactory;

    b_2(FlutterLoader flutterLoader, FlutterJNI.Factory flutterJniFactory) {
        this.flutterLoader = flutterLoader;
        this.flutterJniFactory = flutterJniFactory;
    }

    /** Installs the injector the engine will use. */
    public static synchronized void b(b_2 injector) {
        instance = injector;
    }

    /** The installed injector, or a default one when none was installed. */
    public static synchronized b_2 instance() {
        if (instance == null) {
            instance = new a_2().a();
        }
        return instance;
    }
}
