/*
 * Builds cache-backed data sources. The constructor wraps the given upstream factory in
 * DefaultDataSource.Factory and sets a DefaultBandwidthMeter on it. Each call to createDataSource()
 * pairs that upstream with one process-wide cache in the betterPlayerCache folder of the app cache
 * directory. The cache is created on first use with the first caller's maxCacheBytes.
 */
package app.precache;

import android.content.Context;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.upstream.BandwidthMeterBuilderDefaults;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import java.io.File;

public final class CacheDataSourceFactory implements DataSource.Factory {
    public final Context context;
    public final long maxCacheBytes;
    public final long maxFileBytes;
    public final DefaultDataSource.Factory dataSourceFactory;

    public CacheDataSourceFactory(Context context, long maxCacheBytes, long maxFileBytes, DefaultHttpDataSource.Factory upstreamFactory) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.maxCacheBytes = maxCacheBytes;
        this.maxFileBytes = maxFileBytes;
        BandwidthMeterBuilderDefaults defaults = new BandwidthMeterBuilderDefaults(context, 3);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(defaults.context, defaults.initialBitrateEstimates, defaults.slidingWindowMaxWeight, defaults.clock, defaults.resetOnNetworkTypeChange);
        this.dataSourceFactory = new DefaultDataSource.Factory(context, upstreamFactory);
        this.dataSourceFactory.transferListener = bandwidthMeter;
    }

    @Override
    public CacheDataSource createDataSource() {
        Context context = this.context;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // The null check repeats inside the class lock, so only a thread that still finds it null
        // builds the cache. A later factory with a different maxCacheBytes reuses the existing
        // cache unchanged.
        if (AppHelpers.cache == null) {
            synchronized (AppHelpers.class) {
                if (AppHelpers.cache == null) {
                    AppHelpers.cache = new SimpleCache(new File(context.getCacheDir(), "betterPlayerCache"), new LeastRecentlyUsedCacheEvictor(this.maxCacheBytes), new StandaloneDatabaseProvider(context));
                }
            }
        }
        SimpleCache cache = AppHelpers.cache;
        if (cache != null) {
            // maxFileBytes goes only to the write-side component built over the same cache.
            // Without a dataSourceFactory the upstream argument is null.
            return new CacheDataSource(cache, this.dataSourceFactory != null ? this.dataSourceFactory.createDataSource() : null, new FileDataSource(false),
                    new CacheDataSink(cache, this.maxFileBytes, 20480), null, 3, null);
        }
        throw new IllegalStateException("Cache can't be null.");
    }
}
