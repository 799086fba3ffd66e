// Stand-in for androidx.media3.common.MediaMetadata (media3 is not served here): the title and artist shown
// for a media item.
package androidx.media3.common;

import androidx.annotation.Nullable;

public final class MediaMetadata {
    public static final MediaMetadata EMPTY = new Builder().build();

    /**
     * Only title and artist exist here, while media3's class also has album, artwork and many more
     * fields.
     */
    @Nullable public final CharSequence title;
    @Nullable public final CharSequence artist;

    private MediaMetadata(@Nullable CharSequence title, @Nullable CharSequence artist) {
        this.title = title;
        this.artist = artist;
    }

    public static final class Builder {
        @Nullable private CharSequence title;
        @Nullable private CharSequence artist;

        public Builder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setArtist(@Nullable CharSequence artist) {
            this.artist = artist;
            return this;
        }

        public MediaMetadata build() {
            return new MediaMetadata(title, artist);
        }
    }
}
