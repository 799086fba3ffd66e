// Stand-in for androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor (media3 is not served here):
// removes the least recently used spans while the cache holds more than maxBytes.
package androidx.media3.datasource.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public void onSpanAdded(SimpleCache cache) {
        cache.trimTo(maxBytes);
    }
}
