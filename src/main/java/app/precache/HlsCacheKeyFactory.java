/*
 * Cache keys for the media caches, chosen by kind. Kind 2 answers the captured key for every
 * request. Kind 4 names a request inside the captured scope the way KeyFetcher names keys, so a key
 * stored by KeyFetcher is found by the player's request for that key's URL.
 */
package app.precache;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;

public final class HlsCacheKeyFactory implements CacheKeyFactory {
    public final Object captured;
    public final int kind;

    public HlsCacheKeyFactory(Object captured, int kind) {
        this.captured = captured;
        this.kind = kind;
    }

    @Override
    public final String buildCacheKey(DataSpec dataSpec) {
        switch (this.kind) {
            case 2:
                return (String) this.captured;
            case 4:
                try {
                    return KeyFetcher.computeCacheKey((String) this.captured, dataSpec.uri.toString());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            default:
                throw new IllegalStateException("Unknown cache key kind " + this.kind);
        }
    }
}
