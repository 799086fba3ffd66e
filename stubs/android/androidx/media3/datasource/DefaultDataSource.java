// Stand-in for androidx.media3.datasource.DefaultDataSource (media3 is not served here): picks the source by URI
// scheme: local files, app assets (asset:/// or file:///android_asset/), content:// and android.resource://
// through the ContentResolver, everything else (http/https) through the given base factory.
package androidx.media3.datasource;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public final class DefaultDataSource implements DataSource {
    public static final class Factory implements DataSource.Factory {
        private final Context context;
        private final DataSource.Factory baseDataSourceFactory;

        public Factory(Context context) {
            this(context, new DefaultHttpDataSource.Factory());
        }

        public Factory(Context context, DataSource.Factory baseDataSourceFactory) {
            this.context = context.getApplicationContext();
            this.baseDataSourceFactory = baseDataSourceFactory;
        }

        @Override
        public DefaultDataSource createDataSource() {
            return new DefaultDataSource(context, baseDataSourceFactory.createDataSource());
        }
    }

    private final Context context;
    private final DataSource baseDataSource;
    @Nullable private DataSource current;

    private DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context;
        this.baseDataSource = baseDataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Uri uri = dataSpec.uri;
        String scheme = uri.getScheme();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if ("asset".equals(scheme) || ("file".equals(scheme) && path.startsWith("/android_asset/"))) {
            current = new StreamDataSource(context, path.startsWith("/android_asset/")
                ? path.substring("/android_asset/".length()) : path.replaceFirst("^/", ""));
        } else if (scheme == null || "file".equals(scheme)) {
            current = new FileDataSource();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            // Here android.resource URIs are read through the ContentResolver, while media3 opens
            // them with its raw-resource source. The rawresource scheme is not recognised at all
            // in this stub.
            current = new StreamDataSource(context, null);
        } else {
            // Schemes this stub does not name, such as data:, rtmp or udp, fall through to the
            // base HTTP source, while media3 gives each of these its own source.
            current = baseDataSource;
        }
        return current.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return current == null ? C.RESULT_END_OF_INPUT : current.read(buffer, offset, length);
    }

    @Nullable
    @Override
    public Uri getUri() {
        return current == null ? null : current.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return current == null ? DataSource.super.getResponseHeaders() : current.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        try {
            if (current != null) current.close();
        } finally {
            current = null;
        }
    }

    /** An asset (when assetPath is set) or a ContentResolver stream. */
    private static final class StreamDataSource implements DataSource {
        private final Context context;
        @Nullable private final String assetPath;
        @Nullable private InputStream input;
        @Nullable private Uri uri;
        private long bytesRemaining;

        StreamDataSource(Context context, @Nullable String assetPath) {
            this.context = context;
            this.assetPath = assetPath;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            long size = C.LENGTH_UNSET;
            if (assetPath != null) {
                try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
                    size = fd.getLength();
                } catch (IOException compressed) {
                    // Compressed assets have no descriptor; their length stays unknown.
                }
                input = context.getAssets().open(assetPath);
            } else {
                input = context.getContentResolver().openInputStream(uri);
                if (input == null) throw new IOException("Cannot open " + uri);
            }
            long skip = dataSpec.position;
            // A position past the end of the stream just stops the skip and leaves zero or unknown
            // bytes, while media3's asset and content sources throw a position-out-of-range error.
            while (skip > 0) {
                long n = input.skip(skip);
                if (n <= 0) {
                    if (input.read() < 0) break;
                    n = 1;
                }
                skip -= n;
            }
            long available = size == C.LENGTH_UNSET ? C.LENGTH_UNSET : Math.max(0, size - dataSpec.position);
            bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? available
                : available == C.LENGTH_UNSET ? dataSpec.length : Math.min(dataSpec.length, available);
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (bytesRemaining == 0 || input == null) return C.RESULT_END_OF_INPUT;
            int n = input.read(buffer, offset, bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining));
            if (n < 0) return C.RESULT_END_OF_INPUT;
            if (bytesRemaining != C.LENGTH_UNSET) bytesRemaining -= n;
            return n;
        }

        @Nullable
        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            try {
                if (input != null) input.close();
            } finally {
                input = null;
            }
        }
    }
}
