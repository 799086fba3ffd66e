// Stand-in for androidx.media3.datasource.cache.CacheWriter (media3 is not served here): reads the DataSpec's
// bytes through a CacheDataSource, so the parts not yet cached are fetched upstream and stored.
package androidx.media3.datasource.cache;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSpec;
import java.io.IOException;

public final class CacheWriter {
    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    private final CacheDataSource dataSource;
    private final DataSpec dataSpec;
    private final byte[] buffer;
    @Nullable private final ProgressListener progressListener;

    public CacheWriter(
        CacheDataSource dataSource,
        DataSpec dataSpec,
        @Nullable byte[] temporaryBuffer,
        @Nullable ProgressListener progressListener
    ) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.buffer = temporaryBuffer != null ? temporaryBuffer : new byte[128 * 1024];
        this.progressListener = progressListener;
    }

    public void cache() throws IOException {
        try {
            long requestLength = dataSource.open(dataSpec);
            long done = 0;
            int n;
            while ((n = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                done += n;
                // Every byte read counts as new here, cache hits included; media3's CacheWriter
                // skips spans already cached and counts them only in bytesCached.
                if (progressListener != null) progressListener.onProgress(requestLength, done, n);
            }
        } finally {
            dataSource.close();
        }
    }
}
