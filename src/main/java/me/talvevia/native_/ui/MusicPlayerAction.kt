package me.talvevia.native_.ui

import me.talvevia.native_.audio.MusicPlayer

class MusicPlayerAction(
    player: MusicPlayer,
    val classId: Int,
) : () -> Any? {
    val player: MusicPlayer = player

    /**
     * Ids 0 to 4 map one-to-one. Every other id runs togglePlayPause.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> toggleIfTrackChosen(player)
        1 -> playPreviousTrack(player)
        2 -> playNextTrack(player)
        3 -> toggleRepeatOneMode(player)
        4 -> toggleRepeatAllMode(player)
        else -> togglePlayPause(player)
    }
}

/** Tap on the music page's upper area: play or pause, once a track is chosen. */
fun toggleIfTrackChosen(player: MusicPlayer) {
    if (player.track != null) player.toggle()
}

fun playPreviousTrack(player: MusicPlayer) = player.previous()

fun playNextTrack(player: MusicPlayer) = player.next()

fun toggleRepeatOneMode(player: MusicPlayer) = player.toggleRepeatOne()

fun toggleRepeatAllMode(player: MusicPlayer) = player.toggleRepeatAll()

fun togglePlayPause(player: MusicPlayer) = player.toggle()
