/*
 * Wraps a Media3 ExoPlayer that plays one clip at a time and exposes its loading and playing flags
 * as Compose state. Only the player listener and stop change these flags. play replaces the
 * current item, prepares it, starts playback and asks PlaybackSessions to start. The session
 * registered at construction asks wantsPlayback whether playback is wanted. Callers hook
 * onWillPlay before each play, and onEnded fires on a natural end or an error; release must be the
 * last call.
 */
package me.talvevia.native_.audio

import android.content.Context
import android.net.Uri

import androidx.annotation.OptIn
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession

import me.talvevia.native_.data.SiteCopy

/**
 * Plays the Golden Verse clip.
 *
 * Deliberately minimal: no chapter list, no queue, no position tracking — just "play this URL
 * under this title". The title is passed in by the caller.
 */
class GoldenVersePlayer(context: Context) {

	/**
	 * Backed by Compose state, so composables reading isLoading or isPlaying recompose when these
	 * values change.
	 */
	private val isLoadingState: MutableState<Boolean> = mutableStateOf(false)
	private val isPlayingState: MutableState<Boolean> = mutableStateOf(false)

	val isLoading: Boolean
		get() = isLoadingState.value

	val isPlaying: Boolean
		get() = isPlayingState.value

	private val appContext: Context = context.applicationContext

	@OptIn(UnstableApi::class)
	private val player: ExoPlayer = ExoPlayer.Builder(context).apply {
		setLoadControl(AudioFastStart.loadControl())
		setMediaSourceFactory(AudioFastStart.mediaSourceFactory(context, "TalveVia.me/1.0 (Android ExoPlayer)"))
	}.build()

	private val mediaSession: MediaSession =
		PlaybackSessions.createSession(context, player, "golden").also {
			// The registered lambda reads wantsPlayback each time it runs, so a wantsPlayback
			// assigned after construction still takes effect.
			PlaybackSessions.register(it) { wantsPlayback() }
		}

	var onEnded: (() -> Unit)? = null

	var onWillPlay: (() -> Unit)? = null

	var wantsPlayback: () -> Boolean = { false }

	init {
		// With audio focus handling off, the player does not pause or duck by itself when another
		// app takes focus.
		@OptIn(UnstableApi::class)
		player.setAudioAttributes(
			AudioAttributes.Builder()
				.setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
				.setFlags(256)
				.setUsage(C.USAGE_MEDIA)
				.build(),
			/* handleAudioFocus= */ false
		)
		player.addListener(object : Player.Listener {
			override fun onIsPlayingChanged(isPlaying: Boolean) = setPlaying(isPlaying)
			override fun onPlaybackStateChanged(playbackState: Int) {
				// Loading is true only while buffering; every other state, ENDED included, clears
				// it.
				setLoading(playbackState == Player.STATE_BUFFERING)
				if (playbackState == Player.STATE_ENDED) onEnded?.invoke()
			}
			override fun onPlayerError(error: PlaybackException) {
				// a failed clip resets the playing state and is reported as ended
				setPlaying(false)
				onEnded?.invoke()
			}
		})
	}

	fun play(url: String, title: String) {
		// Runs before the new item is set.
		onWillPlay?.invoke()
		// setMediaItem replaces any current item, so a second play call switches clips instead of
		// queueing one.
		player.setMediaItem(
			MediaItem.Builder()
				.setUri(Uri.parse(url))
				// title and artist shown by the media controls/notification
				.setMediaMetadata(MediaMetadata.Builder()
					.setTitle(title)
					.setArtist(SiteCopy.t("native.goldenVerseNowPlaying"))
					.build())
				.build()
		)
		player.prepare()
		player.playWhenReady = true
		PlaybackSessions.ensureStarted(appContext)
	}

	fun stop() {
		player.playWhenReady = false
		player.stop()
		player.clearMediaItems()
		// Both flags are set directly, so they read false as soon as stop returns, whatever the
		// listener reports.
		setPlaying(false)
		setLoading(false)
	}

	fun release() {
		// The session is unregistered and released before the player it wraps is released.
		PlaybackSessions.unregister(mediaSession)
		mediaSession.release()
		player.release()
	}

	private fun setPlaying(playing: Boolean) { isPlayingState.value = playing }
	private fun setLoading(loading: Boolean) { isLoadingState.value = loading }
}
