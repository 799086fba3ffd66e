// Stand-in for androidx.media3.exoplayer.source.DefaultMediaSourceFactory (media3 is not served here): media
// sources that read the head of the item through the given DataSource.Factory and take the duration from a
// RIFF/WAVE header (byte rate and data chunk size), or estimate it from the byte length at 128 kbit/s.
package androidx.media3.exoplayer.source;

import android.content.Context;
import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import java.io.IOException;

public final class DefaultMediaSourceFactory implements MediaSource.Factory {
    private static final int HEAD_BYTES = 64 * 1024;
    /** 128 kbit/s. */
    private static final long ESTIMATE_BYTES_PER_SECOND = 16_000;

    private final DataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(Context context) {
        this(new DefaultDataSource.Factory(context));
    }

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        Uri uri = mediaItem.localConfiguration == null ? null : mediaItem.localConfiguration.uri;
        return () -> {
            if (uri == null) throw new IOException("Media item has no URI");
            DataSource source = dataSourceFactory.createDataSource();
            try {
                long total = source.open(new DataSpec(uri, 0, C.LENGTH_UNSET));
                byte[] head = new byte[HEAD_BYTES];
                int filled = 0;
                int n;
                while (filled < head.length && (n = source.read(head, filled, head.length - filled)) != C.RESULT_END_OF_INPUT) {
                    filled += n;
                }
                if (filled == 0) throw new IOException("No media data at " + uri);
                long riff = riffDurationMs(head, filled, total);
                if (riff >= 0) return riff;
                if (total == C.LENGTH_UNSET) {
                    total = filled;
                    while ((n = source.read(head, 0, head.length)) != C.RESULT_END_OF_INPUT) total += n;
                }
                return total * 1000 / ESTIMATE_BYTES_PER_SECOND;
            } finally {
                source.close();
            }
        };
    }

    /** Duration from a RIFF/WAVE header, or -1 when the head is no such header. */
    private static long riffDurationMs(byte[] b, int size, long total) {
        if (size < 12 || !tag(b, 0, "RIFF") || !tag(b, 8, "WAVE")) return -1;
        long byteRate = -1;
        int pos = 12;
        while (pos + 8 <= size) {
            long chunkSize = le32(b, pos + 4);
            if (tag(b, pos, "fmt ") && pos + 20 <= size) {
                byteRate = le32(b, pos + 16);
            } else if (tag(b, pos, "data")) {
                // A streamed file may leave the size 0 or all ones; then the data runs to the end of the file.
                if ((chunkSize == 0 || chunkSize == 0xFFFFFFFFL) && total != C.LENGTH_UNSET) chunkSize = total - pos - 8;
                return byteRate > 0 ? chunkSize * 1000 / byteRate : -1;
            }
            pos += 8 + (int) Math.min(chunkSize + (chunkSize & 1), Integer.MAX_VALUE - pos - 8);
        }
        // The data chunk lies beyond the head: nearly all of the file is samples.
        return byteRate > 0 && total != C.LENGTH_UNSET ? total * 1000 / byteRate : -1;
    }

    private static boolean tag(byte[] b, int at, String tag) {
        for (int i = 0; i < 4; i++) if (b[at + i] != tag.charAt(i)) return false;
        return true;
    }

    private static long le32(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }
}
