/*
 * Supplies a lazily created process-wide cache in the betterPlayerHlsSegments folder of the app
 * cache directory. It also builds cache-backed data source factories over that cache, keyed by
 * scope, with a given upstream factory and stats.
 */
package app.precache;

import android.content.Context;
import android.util.Log;

import androidx.media3.datasource.DataSource;

import java.io.File;

import o1.j0_2;

public final class HlsCacheProvider {
    public static final HlsCacheProvider INSTANCE = new HlsCacheProvider();
    public static g0.w_2 cache;

    /**
     * Synchronized on the instance, so concurrent first calls create the cache once; the context
     * matters only on that first call.
     */
    public final synchronized g0.w_2 getCache(Context context) {
        g0.w_2 instance;
        instance = cache;
        if (instance == null) {
            instance = new g0.w_2(new File(context.getCacheDir(), "betterPlayerHlsSegments"),
                    new g0.t_2(1073741824L),
                    new e0.c_2(context));
            cache = instance;
        }
        return instance;
    }

    public final g0.e_2 createDataSourceFactory(Context context, String scope, DataSource.Factory upstreamFactory, TransferStats stats) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "scope");
        g0.w_2 cache;
        try {
            Context applicationContext = context.getApplicationContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            cache = getCache(applicationContext);
        } catch (Exception e) {
            Log.w("HlsSegmentCache", "Cache unavailable: " + e.getClass().getSimpleName());
            return null;
        }

        g0.e_2 factory = new g0.e_2();
        factory.a = cache;
        factory.d = upstreamFactory;
        factory.f = stats;
        factory.e = 3;
        factory.c = new j0_2(scope, 4);
        return factory;
    }
}
