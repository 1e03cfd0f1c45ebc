// Stand-in for Media3's CacheKeyFactory (androidx.media3.datasource.cache): names the cache entry of a request.
package g0;

public interface CacheKeyFactory {
    String buildCacheKey(f0.r_2 spec);
}
