package me.talvevia.native_.audio

import android.content.Context
import android.content.Intent
import androidx.media3.common.Player
import androidx.media3.session.MediaSession

/**
 * The app's Media3 sessions, one per player. Hands them to the running [PlaybackService] and
 * starts that service when playback begins.
 */
object PlaybackSessions {
    private val sessions = LinkedHashMap<MediaSession, () -> Boolean>()
    private var service: PlaybackService? = null

    fun createSession(context: Context, player: Player, id: String): MediaSession =
        MediaSession.Builder(context, player).setId(id).build()

    /** [wantsPlayback] is read at each call, never at registration. */
    fun register(session: MediaSession, wantsPlayback: () -> Boolean) {
        sessions[session] = wantsPlayback
        service?.addSession(session)
    }

    fun unregister(session: MediaSession) {
        sessions.remove(session)
        service?.removeSession(session)
    }

    fun ensureStarted(context: Context) {
        if (service != null) return
        // Starting a service from the background throws on API 26+; playback then goes on without it.
        runCatching { context.startService(Intent(context, PlaybackService::class.java)) }
    }

    fun attach(service: PlaybackService) {
        this.service = service
        sessions.keys.forEach(service::addSession)
    }

    fun detach(service: PlaybackService) {
        if (this.service === service) this.service = null
    }

    /** The first session that wants playback, else the first registered one. */
    fun primary(): MediaSession? =
        sessions.entries.firstOrNull { it.value() }?.key ?: sessions.keys.firstOrNull()

    fun all(): Collection<MediaSession> = sessions.keys.toList()

    fun anyWantsPlayback(): Boolean = sessions.values.any { it() }
}
