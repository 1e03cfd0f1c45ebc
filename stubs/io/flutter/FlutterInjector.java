// Stand-in for Flutter's FlutterInjector: the process-wide holder of the FlutterLoader and FlutterJNI.Factory, made by its Builder.
package io.flutter;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlutterInjector {
    private static FlutterInjector instance;

    private final FlutterLoader flutterLoader;
    private final FlutterJNI.Factory flutterJniFactory;

    private FlutterInjector(FlutterLoader flutterLoader, FlutterJNI.Factory flutterJniFactory) {
        this.flutterLoader = flutterLoader;
        this.flutterJniFactory = flutterJniFactory;
    }

    /** Installs the injector the engine will use. */
    public static synchronized void setInstance(FlutterInjector injector) {
        // Replaces the instance even after instance() has been read, unlike Flutter, which then
        // throws IllegalStateException.
        instance = injector;
    }

    /** The installed injector, or a default one when none was installed. */
    public static synchronized FlutterInjector instance() {
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }

    public FlutterJNI.Factory getFlutterJNIFactory() {
        return flutterJniFactory;
    }

    public static final class Builder {
        private FlutterLoader flutterLoader;
        private FlutterJNI.Factory flutterJniFactory;
        private ExecutorService executorService;

        public Builder setFlutterLoader(FlutterLoader flutterLoader) {
            this.flutterLoader = flutterLoader;
            return this;
        }

        public Builder setFlutterJNIFactory(FlutterJNI.Factory factory) {
            this.flutterJniFactory = factory;
            return this;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        /** Builds the injector; parts left unset get the defaults. */
        public FlutterInjector build() {
            if (flutterJniFactory == null) {
                flutterJniFactory = new FlutterJNI.Factory();
            }
            if (flutterLoader == null) {
                flutterLoader = new FlutterLoader(flutterJniFactory.provideFlutterJNI(), executorService != null ? executorService : Executors.newCachedThreadPool());
            }
            return new FlutterInjector(flutterLoader, flutterJniFactory);
        }
    }
}
