// Stand-in for Flutter's FlutterInjector.Builder (fields a = FlutterLoader, c = FlutterJNI.Factory, d = ExecutorService; a() builds).
package Z3;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a_2 {
    public FlutterLoader a;
    public FlutterJNI.Factory c;
    public ExecutorService d;

    /** Builds the injector; parts left unset get the defaults. */
    public b_2 a() {
        if (c == null) {
            c = new FlutterJNI.Factory();
        }
        if (a == null) {
            a = new FlutterLoader(c.provideFlutterJNI(), d != null ? d : Executors.newCachedThreadPool());
        }
        return new b_2(a, c);
    }
}
