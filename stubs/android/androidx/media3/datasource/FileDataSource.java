// Stand-in for androidx.media3.datasource.FileDataSource (media3 is not served here): reads a byte range of a
// local file (file:// URI or plain path).
package androidx.media3.datasource;

import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
    public static final class Factory implements DataSource.Factory {
        @Override
        public FileDataSource createDataSource() {
            return new FileDataSource();
        }
    }

    @Nullable private RandomAccessFile file;
    @Nullable private Uri uri;
    private long bytesRemaining;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String path = uri.getPath();
        if (path == null) throw new IOException("No file path in " + uri);
        file = new RandomAccessFile(path, "r");
        file.seek(dataSpec.position);
        // A position past the end gives 0 bytes, where media3 throws if no length is set, and a
        // set length beyond the file is cut, where media3 keeps it as asked.
        long available = Math.max(0, file.length() - dataSpec.position);
        bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? available : Math.min(dataSpec.length, available);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (bytesRemaining == 0 || file == null) return C.RESULT_END_OF_INPUT;
        int n = file.read(buffer, offset, (int) Math.min(length, bytesRemaining));
        if (n < 0) return C.RESULT_END_OF_INPUT;
        bytesRemaining -= n;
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
            if (file != null) file.close();
        } finally {
            file = null;
        }
    }
}
