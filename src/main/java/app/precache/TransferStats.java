/*
 * Byte counts of one preload: upstreamBytes from the HTTP source's transfers and cacheBytes from
 * the cache source's reads. Callbacks come on the loading thread; snapshot() may be read anywhere.
 */
package app.precache;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.cache.CacheDataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class TransferStats implements TransferListener, CacheDataSource.EventListener {
    private final AtomicLong upstreamBytes = new AtomicLong();
    private final AtomicLong cacheBytes = new AtomicLong();

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (isNetwork) {
            upstreamBytes.addAndGet(bytesTransferred);
        }
    }

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
        cacheBytes.addAndGet(cachedBytesRead);
    }

    public Map<String, Long> snapshot() {
        Map<String, Long> counts = new HashMap<>();
        counts.put("upstreamBytes", upstreamBytes.get());
        counts.put("cacheBytes", cacheBytes.get());
        return counts;
    }
}
