// Stand-in for androidx.media3.exoplayer.source.MediaSource (media3 is not served here). The stand-in player
// renders nothing, so a media source only has to tell how long its media lasts.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import java.io.IOException;

public interface MediaSource {
    interface Factory {
        MediaSource createMediaSource(MediaItem mediaItem);
    }

    /** Reads enough of the media to know its length in milliseconds; blocks, so call it off the main thread. */
    long readDurationMs() throws IOException;
}
