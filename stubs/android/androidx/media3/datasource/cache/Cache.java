// Stand-in for androidx.media3.datasource.cache.Cache (media3 is not served here): a store of byte spans of
// media, keyed by cache key. SimpleCache is the only implementation.
package androidx.media3.datasource.cache;

public interface Cache {
    /** Total bytes held. */
    long getCacheSpace();

    void release();
}
