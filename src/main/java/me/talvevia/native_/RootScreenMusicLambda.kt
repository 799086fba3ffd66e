package me.talvevia.native_

import me.talvevia.native_.audio.MusicPlayer

class RootScreenMusicLambda(
    private val player: MusicPlayer,
    private val classId: Int,
) : (Any?) -> Unit {
    /**
     * Both branches take a String. Id 0 sets the track and any other id the mood.
     */
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> RootScreenAmbientControls.musicTrack(player, p1 as String)
            else -> RootScreenAmbientControls.musicMood(player, p1 as String)
        }
    }
}
