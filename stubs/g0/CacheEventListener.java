// Stand-in for Media3's CacheDataSource.EventListener (androidx.media3.datasource.cache): told of bytes served from the cache.
package g0;

public interface CacheEventListener {
    void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
}
