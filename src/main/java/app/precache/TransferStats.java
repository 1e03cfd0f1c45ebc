/*
 * Byte counts of one preload: upstreamBytes from the HTTP source's transfers and cacheBytes from
 * the cache source's reads. Callbacks come on the loading thread; snapshot() may be read anywhere.
 */
package app.precache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class TransferStats implements f0.TransferListener, g0.CacheEventListener {
    private final AtomicLong upstreamBytes = new AtomicLong();
    private final AtomicLong cacheBytes = new AtomicLong();

    @Override
    public void onBytesTransferred(f0.j_2 source, f0.r_2 spec, boolean isNetwork, int bytes) {
        if (isNetwork) {
            upstreamBytes.addAndGet(bytes);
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
