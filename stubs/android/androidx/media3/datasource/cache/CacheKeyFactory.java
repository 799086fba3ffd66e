// Stand-in for androidx.media3.datasource.cache.CacheKeyFactory (media3 is not served here): names the cache
// entry a DataSpec reads or writes.
package androidx.media3.datasource.cache;

import androidx.media3.datasource.DataSpec;

public interface CacheKeyFactory {
    CacheKeyFactory DEFAULT = dataSpec -> dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();

    String buildCacheKey(DataSpec dataSpec);
}
