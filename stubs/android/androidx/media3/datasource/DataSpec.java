// Stand-in for androidx.media3.datasource.DataSpec (media3 is not served here): which bytes of which URI to
// read, and an optional cache key.
package androidx.media3.datasource;

import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.media3.common.C;

public final class DataSpec {
    public final Uri uri;
    public final long position;
    /** Number of bytes to read, or {@link C#LENGTH_UNSET} for everything from {@link #position}. */
    public final long length;
    @Nullable public final String key;

    public DataSpec(Uri uri) {
        this(uri, 0, C.LENGTH_UNSET, null);
    }

    public DataSpec(Uri uri, long position, long length) {
        this(uri, position, length, null);
    }

    public DataSpec(Uri uri, long position, long length, @Nullable String key) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
    }
}
