// Stand-in for androidx.media3.session.MediaSession (media3 is not served here): a plain holder of the player
// that system media controls would drive, with its id. No controller connects on the JVM.
package androidx.media3.session;

import android.content.Context;
import androidx.media3.common.Player;

public class MediaSession {
    private final Player player;
    private final String id;
    private boolean released;

    private MediaSession(Player player, String id) {
        this.player = player;
        this.id = id;
    }

    public final Player getPlayer() {
        return player;
    }

    public final String getId() {
        return id;
    }

    /** Releases the session, not its player. */
    public final void release() {
        released = true;
    }

    public static final class ControllerInfo {
        private ControllerInfo() {}
    }

    public static final class Builder {
        private final Player player;
        private String id = "";

        public Builder(Context context, Player player) {
            this.player = player;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public MediaSession build() {
            return new MediaSession(player, id);
        }
    }
}
