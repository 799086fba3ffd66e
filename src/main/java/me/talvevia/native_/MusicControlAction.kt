package me.talvevia.native_

import me.talvevia.native_.audio.MusicPlayer

class MusicControlAction(
    private val player: MusicPlayer,
    private val classId: Int,
) : (Any?) -> Unit {
    /**
     * Both branches take a String. Id 0 sets the track and any other id the mood.
     */
    override fun invoke(value: Any?) {
        when (classId) {
            0 -> RootScreenAmbientControls.musicTrack(player, value as String)
            else -> RootScreenAmbientControls.musicMood(player, value as String)
        }
    }
}
