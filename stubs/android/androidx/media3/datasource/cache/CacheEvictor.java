// Stand-in for androidx.media3.datasource.cache.CacheEvictor (media3 is not served here): decides which spans
// leave a SimpleCache after a span was added.
package androidx.media3.datasource.cache;

public interface CacheEvictor {
    void onSpanAdded(SimpleCache cache);
}
