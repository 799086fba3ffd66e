// Stand-in for androidx.media3.datasource.cache.CacheDataSource (media3 is not served here): reads the parts of a
// DataSpec that the SimpleCache holds from the cache (through the cache-read factory) and the rest from upstream,
// writing upstream bytes into the cache as they are read.
package androidx.media3.datasource.cache;

import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CacheDataSource implements DataSource {
    /** On a cache read or write error, go on without the cache instead of failing. */
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    /**
     * Only the ignore-cache-on-error flag is read, and media3's block-on-cache and
     * ignore-for-unset-length flags are not defined here.
     */
    public static final class Factory implements DataSource.Factory {
        @Nullable private Cache cache;
        private CacheKeyFactory cacheKeyFactory = CacheKeyFactory.DEFAULT;
        @Nullable private DataSource.Factory upstreamDataSourceFactory;
        private DataSource.Factory cacheReadDataSourceFactory = new FileDataSource.Factory();
        private int flags;

        public Factory setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setCacheKeyFactory(CacheKeyFactory cacheKeyFactory) {
            this.cacheKeyFactory = cacheKeyFactory;
            return this;
        }

        public Factory setUpstreamDataSourceFactory(@Nullable DataSource.Factory upstreamDataSourceFactory) {
            this.upstreamDataSourceFactory = upstreamDataSourceFactory;
            return this;
        }

        public Factory setCacheReadDataSourceFactory(DataSource.Factory cacheReadDataSourceFactory) {
            this.cacheReadDataSourceFactory = cacheReadDataSourceFactory;
            return this;
        }

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        @Override
        public CacheDataSource createDataSource() {
            // Only a SimpleCache is accepted, and a missing one throws IllegalStateException,
            // while media3 takes any Cache and fails on null with NullPointerException.
            if (!(cache instanceof SimpleCache)) throw new IllegalStateException("No SimpleCache set");
            return new CacheDataSource(this);
        }
    }

    private final SimpleCache cache;
    private final CacheKeyFactory cacheKeyFactory;
    @Nullable private final DataSource.Factory upstreamFactory;
    private final DataSource.Factory cacheReadFactory;
    private final boolean ignoreCacheOnError;

    @Nullable private DataSpec dataSpec;
    private String key = "";
    private long readPosition;
    private long bytesRemaining;
    private long contentLength;
    private boolean ignoreCache;
    @Nullable private DataSource current;
    private boolean currentIsCache;
    private long currentExpected;
    @Nullable private File writeFile;
    @Nullable private OutputStream writeOut;
    private long writePosition;

    private CacheDataSource(Factory factory) {
        cache = (SimpleCache) factory.cache;
        cacheKeyFactory = factory.cacheKeyFactory;
        upstreamFactory = factory.upstreamDataSourceFactory;
        cacheReadFactory = factory.cacheReadDataSourceFactory;
        ignoreCacheOnError = (factory.flags & FLAG_IGNORE_CACHE_ON_ERROR) != 0;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        key = cacheKeyFactory.buildCacheKey(dataSpec);
        readPosition = dataSpec.position;
        ignoreCache = false;
        contentLength = cache.contentLength(key);
        // A position beyond a known content length clamps to 0 bytes here, while media3 throws a
        // position-out-of-range error.
        long available = contentLength == C.LENGTH_UNSET ? C.LENGTH_UNSET : Math.max(0, contentLength - readPosition);
        bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? available
            : available == C.LENGTH_UNSET ? dataSpec.length : Math.min(dataSpec.length, available);
        if (bytesRemaining != 0) openNext();
        return bytesRemaining;
    }

    private void openNext() throws IOException {
        closeCurrent();
        SimpleCache.Span span = ignoreCache ? null : cache.spanAt(key, readPosition);
        if (span != null) {
            long length = span.end() - readPosition;
            if (bytesRemaining != C.LENGTH_UNSET) length = Math.min(length, bytesRemaining);
            DataSource source = cacheReadFactory.createDataSource();
            try {
                source.open(new DataSpec(Uri.fromFile(span.file), readPosition - span.position, length));
                cache.touch(span);
                current = source;
                currentIsCache = true;
                currentExpected = length;
                return;
            } catch (IOException e) {
                closeQuietly(source);
                if (!ignoreCacheOnError) throw e;
                ignoreCache = true;
            }
        }
        if (upstreamFactory == null) throw new IOException("Not cached: " + key);
        DataSource source = upstreamFactory.createDataSource();
        long opened = source.open(new DataSpec(dataSpec.uri, readPosition, bytesRemaining, dataSpec.key));
        current = source;
        currentIsCache = false;
        if (opened != C.LENGTH_UNSET && bytesRemaining == C.LENGTH_UNSET) contentLength = readPosition + opened;
        else if (contentLength == C.LENGTH_UNSET) contentLength = totalFromContentRange(source);
        if (opened != C.LENGTH_UNSET && (bytesRemaining == C.LENGTH_UNSET || opened < bytesRemaining)) bytesRemaining = opened;
        if (!ignoreCache) {
            try {
                writePosition = readPosition;
                writeFile = cache.startFile(key, readPosition);
                writeOut = new FileOutputStream(writeFile);
            } catch (IOException e) {
                dropWrite();
                if (!ignoreCacheOnError) throw e;
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (bytesRemaining == 0 || current == null) return C.RESULT_END_OF_INPUT;
        int toRead = bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining);
        int n;
        try {
            n = current.read(buffer, offset, toRead);
        } catch (IOException e) {
            if (!currentIsCache || !ignoreCacheOnError) throw e;
            ignoreCache = true;
            openNext();
            return read(buffer, offset, length);
        }
        if (n == C.RESULT_END_OF_INPUT) {
            if (currentIsCache) {
                if (currentExpected > 0) {
                    // The span file is shorter than it was when found.
                    if (!ignoreCacheOnError) throw new IOException("Cache span ended early: " + key);
                    ignoreCache = true;
                }
                if (contentLength != C.LENGTH_UNSET && readPosition >= contentLength) {
                    bytesRemaining = 0;
                    return C.RESULT_END_OF_INPUT;
                }
                openNext();
                return read(buffer, offset, length);
            }
            if (bytesRemaining == C.LENGTH_UNSET) contentLength = readPosition;
            bytesRemaining = 0;
            return C.RESULT_END_OF_INPUT;
        }
        if (currentIsCache) {
            currentExpected -= n;
        } else if (writeOut != null) {
            try {
                writeOut.write(buffer, offset, n);
            } catch (IOException e) {
                dropWrite();
                if (!ignoreCacheOnError) throw e;
            }
        }
        readPosition += n;
        if (bytesRemaining != C.LENGTH_UNSET) bytesRemaining -= n;
        return n;
    }

    @Nullable
    @Override
    public Uri getUri() {
        // The requested URI is returned even after an upstream redirect, while media3 reports the
        // redirected URI.
        return dataSpec == null ? null : dataSpec.uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return current != null && !currentIsCache ? current.getResponseHeaders() : Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        try {
            closeCurrent();
        } finally {
            dataSpec = null;
        }
    }

    private void closeCurrent() throws IOException {
        DataSource source = current;
        current = null;
        try {
            if (source != null) source.close();
        } finally {
            if (writeOut != null) {
                try {
                    writeOut.close();
                    cache.commitFile(key, writePosition, writeFile, contentLength);
                } catch (IOException e) {
                    if (writeFile != null) writeFile.delete();
                } finally {
                    writeOut = null;
                    writeFile = null;
                }
            }
        }
    }

    private void dropWrite() {
        if (writeOut != null) {
            try {
                writeOut.close();
            } catch (IOException ignored) {
                // the file is deleted anyway
            }
        }
        if (writeFile != null) writeFile.delete();
        writeOut = null;
        writeFile = null;
    }

    private static void closeQuietly(DataSource source) {
        try {
            source.close();
        } catch (IOException ignored) {
            // already failing
        }
    }

    /** The total from a "Content-Range: bytes a-b/total" answer, else C.LENGTH_UNSET. */
    private static long totalFromContentRange(DataSource source) {
        for (Map.Entry<String, List<String>> e : source.getResponseHeaders().entrySet()) {
            if (!"Content-Range".equalsIgnoreCase(e.getKey()) || e.getValue().isEmpty()) continue;
            String value = e.getValue().get(0);
            int slash = value.lastIndexOf('/');
            try {
                return slash < 0 ? C.LENGTH_UNSET : Long.parseLong(value.substring(slash + 1).trim());
            } catch (NumberFormatException unknown) {
                return C.LENGTH_UNSET;
            }
        }
        return C.LENGTH_UNSET;
    }
}
