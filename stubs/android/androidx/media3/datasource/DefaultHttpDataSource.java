// Stand-in for androidx.media3.datasource.DefaultHttpDataSource (media3 is not served here): reads a byte range
// of an http(s) URL with HttpURLConnection (Range request, user agent, timeouts, optional cross-protocol
// redirects).
package androidx.media3.datasource;

import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8_000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8_000;
    private static final int MAX_REDIRECTS = 20;

    public static final class Factory implements DataSource.Factory {
        private boolean allowCrossProtocolRedirects;
        @Nullable private String userAgent;
        private int connectTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        private int readTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;

        public Factory setAllowCrossProtocolRedirects(boolean allowCrossProtocolRedirects) {
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            return this;
        }

        public Factory setUserAgent(@Nullable String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Factory setConnectTimeoutMs(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }

        @Override
        public DefaultHttpDataSource createDataSource() {
            return new DefaultHttpDataSource(this);
        }
    }

    private final Factory config;
    @Nullable private DataSpec dataSpec;
    @Nullable private HttpURLConnection connection;
    @Nullable private InputStream input;
    private Map<String, List<String>> headers = Collections.emptyMap();
    private long bytesRemaining;

    private DefaultHttpDataSource(Factory config) {
        this.config = config;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        URL url = new URL(dataSpec.uri.toString());
        HttpURLConnection conn;
        int code;
        int redirects = 0;
        while (true) {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(config.connectTimeoutMs);
            conn.setReadTimeout(config.readTimeoutMs);
            conn.setInstanceFollowRedirects(false);
            if (config.userAgent != null) conn.setRequestProperty("User-Agent", config.userAgent);
            // The Range header is sent even for position 0 with an unset length, and no
            // Accept-Encoding header is set, unlike media3, which sends no Range then and asks for
            // identity encoding unless gzip is allowed.
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) range += dataSpec.position + dataSpec.length - 1;
            conn.setRequestProperty("Range", range);
            code = conn.getResponseCode();
            boolean redirect = code == 300 || code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
            if (!redirect) break;
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            if (location == null || ++redirects > MAX_REDIRECTS) throw new ProtocolException("Bad redirect from " + url);
            // Any protocol is accepted as a redirect target here, while media3 rejects targets
            // that are not http or https.
            URL next = new URL(url, location);
            if (!next.getProtocol().equals(url.getProtocol()) && !config.allowCrossProtocolRedirects) {
                throw new ProtocolException("Disallowed cross-protocol redirect to " + next);
            }
            url = next;
        }
        connection = conn;
        headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() != null) headers.put(e.getKey(), e.getValue());
        }
        if (code < 200 || code > 299) {
            close();
            // Every non-2xx code throws here, including 416, while media3 treats a 416 at exactly
            // the content end as an empty read.
            throw new InvalidResponseCodeException(code, url.toString());
        }
        input = conn.getInputStream();
        // A server that ignores the Range header sends the whole body: skip to the position asked for.
        long skip = code == 200 ? dataSpec.position : 0;
        long contentLength = conn.getContentLengthLong();
        long available = contentLength < 0 ? C.LENGTH_UNSET : contentLength - skip;
        bytesRemaining = dataSpec.length != C.LENGTH_UNSET
            ? (available == C.LENGTH_UNSET ? dataSpec.length : Math.min(dataSpec.length, available))
            : available;
        while (skip > 0) {
            long n = input.skip(skip);
            if (n <= 0) {
                // A body shorter than the skip ends silently here, while media3 raises a
                // position-out-of-range error.
                if (input.read() < 0) break;
                n = 1;
            }
            skip -= n;
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (bytesRemaining == 0 || input == null) return C.RESULT_END_OF_INPUT;
        int toRead = bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining);
        int n = input.read(buffer, offset, toRead);
        if (n < 0) return C.RESULT_END_OF_INPUT;
        if (bytesRemaining != C.LENGTH_UNSET) bytesRemaining -= n;
        return n;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return headers;
    }

    @Override
    public void close() throws IOException {
        try {
            if (input != null) input.close();
        } finally {
            input = null;
            if (connection != null) connection.disconnect();
            connection = null;
        }
    }
}
