// Stand-in for androidx.media3.exoplayer.ExoPlayer (media3 is not served here). Speakers are a device, so the
// built player plays nothing aloud; it moves through the states and callbacks of a real one (see ExoPlayerImpl).
package androidx.media3.exoplayer;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

public interface ExoPlayer extends Player {
    void setWakeMode(int wakeMode);

    void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus);

    final class Builder {
        private final Context context;
        private LoadControl loadControl = new DefaultLoadControl.Builder().build();
        @Nullable private MediaSource.Factory mediaSourceFactory;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setLoadControl(LoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public Builder setMediaSourceFactory(MediaSource.Factory mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayerImpl(
                mediaSourceFactory != null ? mediaSourceFactory : new DefaultMediaSourceFactory(context));
        }
    }
}
