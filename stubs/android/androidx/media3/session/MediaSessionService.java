// Stand-in for androidx.media3.session.MediaSessionService (media3 is not served here): a plain Service that
// holds the sessions added to it and has the callbacks a subclass overrides. It posts no media notification.
package androidx.media3.session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaSessionService extends Service {
    private final List<MediaSession> sessions = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    public abstract MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo);

    public final void addSession(MediaSession session) {
        if (!sessions.contains(session)) sessions.add(session);
    }

    public final void removeSession(MediaSession session) {
        sessions.remove(session);
    }

    public final List<MediaSession> getSessions() {
        return new ArrayList<>(sessions);
    }

    /** Called when a session's notification should change; the stand-in has none to update. */
    public void onUpdateNotification(MediaSession session, boolean startInForegroundRequired) {}

    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        sessions.clear();
        super.onDestroy();
    }
}
