package me.talvevia.native_.audio

import android.content.Intent

import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * Media playback service hosting the app's Media3 sessions (see [PlaybackSessions]).
 */
class PlaybackService : MediaSessionService() {

	override fun onCreate() {
		super.onCreate()
		PlaybackSessions.attach(this)
	}

	override fun onDestroy() {
		PlaybackSessions.detach(this)
		super.onDestroy()
	}

	/**
	 * Every controller gets the same primary session.
	 */
	override fun onGetSession(controllerInfo: MediaSession.ControllerInfo) =
		PlaybackSessions.primary()

	override fun onTaskRemoved(rootIntent: Intent?) {
		// stop unless some session still wants to play
		val sessions = PlaybackSessions.all()
		// playWhenReady, not isPlaying, so a buffering or loading session still keeps the service
		// alive.
		if (sessions.none { it.player.playWhenReady }) {
			stopSelf()
		}
	}

	override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) {
		// stay in the foreground while any registered session wants playback
		super.onUpdateNotification(session, startInForegroundRequired || PlaybackSessions.anyWantsPlayback())
	}
}
