// Stand-in for Media3's LeastRecentlyUsedCacheEvictor (androidx.media3.datasource.cache): drops least recently used entries above maxBytes.
package g0;

public final class t_2 {
    public final long maxBytes;

    public t_2(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Called by the cache, under its lock, after it grew. */
    void evict(w_2 cache) {
        while (cache.total > maxBytes) {
            if (!cache.removeEldest()) {
                return;
            }
        }
    }
}
