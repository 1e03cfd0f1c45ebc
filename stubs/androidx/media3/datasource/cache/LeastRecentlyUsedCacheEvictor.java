// Stand-in for Media3's LeastRecentlyUsedCacheEvictor (androidx.media3.datasource.cache): drops least recently used entries above maxBytes.
package androidx.media3.datasource.cache;

public final class LeastRecentlyUsedCacheEvictor {
    public final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Called by the cache, under its lock, after it grew. */
    void evict(SimpleCache cache) {
        while (cache.total > maxBytes) {
            if (!cache.removeEldest()) {
                return;
            }
        }
    }
}
