package me.talvevia.native_.ui

import me.talvevia.native_.audio.MusicPlayer

class MusicScreenKtExternalSyntheticLambda3(
    player: MusicPlayer,
    val classId: Int,
) : () -> Any? {
    val captured: MusicPlayer = player

    /**
     * Ids 0 to 4 map one-to-one. Every other id runs musicScreen73Lambda4.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> musicScreenLambda(captured)
        1 -> musicScreen73Lambda0(captured)
        2 -> musicScreen73Lambda1(captured)
        3 -> musicScreen73Lambda2(captured)
        4 -> musicScreen73Lambda3(captured)
        else -> musicScreen73Lambda4(captured)
    }
}

/** Tap on the music page's upper area: play or pause, once a track is chosen. */
fun musicScreenLambda(player: MusicPlayer) {
    if (player.track != null) player.toggle()
}

fun musicScreen73Lambda0(player: MusicPlayer) = player.previous()

fun musicScreen73Lambda1(player: MusicPlayer) = player.next()

fun musicScreen73Lambda2(player: MusicPlayer) = player.toggleRepeatOne()

fun musicScreen73Lambda3(player: MusicPlayer) = player.toggleRepeatAll()

fun musicScreen73Lambda4(player: MusicPlayer) = player.toggle()
