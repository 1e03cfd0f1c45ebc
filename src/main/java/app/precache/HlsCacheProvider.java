/*
 * Supplies a lazily created process-wide cache in the betterPlayerHlsSegments folder of the app
 * cache directory. It also builds cache-backed data source factories over that cache, keyed by
 * scope, with a given upstream factory and stats.
 */
package app.precache;

import android.content.Context;
import android.util.Log;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

public final class HlsCacheProvider {
    public static final HlsCacheProvider INSTANCE = new HlsCacheProvider();
    public static SimpleCache cache;

    /**
     * Synchronized on the instance, so concurrent first calls create the cache once; the context
     * matters only on that first call.
     */
    public final synchronized SimpleCache getCache(Context context) {
        SimpleCache instance = cache;
        if (instance == null) {
            instance = new SimpleCache(new File(context.getCacheDir(), "betterPlayerHlsSegments"),
                    new LeastRecentlyUsedCacheEvictor(1073741824L),
                    new StandaloneDatabaseProvider(context));
            cache = instance;
        }
        return instance;
    }

    public final CacheDataSource.Factory createDataSourceFactory(Context context, String scope, DataSource.Factory upstreamFactory, TransferStats stats) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "scope");
        SimpleCache cache;
        try {
            Context applicationContext = context.getApplicationContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            cache = getCache(applicationContext);
        } catch (Exception e) {
            Log.w("HlsSegmentCache", "Cache unavailable: " + e.getClass().getSimpleName());
            return null;
        }

        CacheDataSource.Factory factory = new CacheDataSource.Factory();
        factory.cache = cache;
        factory.upstreamDataSourceFactory = upstreamFactory;
        factory.eventListener = stats;
        factory.flags = 3;
        factory.cacheKeyFactory = new HlsCacheKeyFactory(scope, 4);
        return factory;
    }
}
