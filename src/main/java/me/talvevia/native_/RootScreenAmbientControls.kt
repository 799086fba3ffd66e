package me.talvevia.native_

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.MusicCatalog
import me.talvevia.native_.data.NatureScenes
import me.talvevia.native_.home.NatureHomePrefs

/** The home tab's callbacks: ambient sound, music album and track, nature scene. */
object RootScreenAmbientControls {
    fun ambientVolumeChanged(player: AmbientPlayer, volume: Float) {
        player.volume = volume
    }

    /** A chip or the switch: the sound playing goes off, any other starts. */
    fun ambientSelected(player: AmbientPlayer, id: String) {
        if (player.isOn && player.slotId == id) player.stop() else player.start(id)
    }

    fun launchExternalLink(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Shows scene [index] of NatureScenes.all. */
    fun setNatureTheme(prefs: NatureHomePrefs, index: Int) {
        NatureScenes.all.getOrNull(index)?.let { prefs.select(it.id) }
    }

    /** Plays the catalog track with id [value]. */
    fun musicTrack(player: MusicPlayer, value: String) {
        val index = MusicCatalog.tracks.indexOfFirst { it.id == value }
        if (index >= 0) player.select(index)
    }

    fun musicMood(player: MusicPlayer, mood: String) = player.selectAlbum(mood)

    /** Shows scene [id]; a playing ambient sound moves on to the scene's own. */
    fun natureSelected(prefs: NatureHomePrefs, player: AmbientPlayer, id: String) {
        val scene = NatureScenes.scene(id) ?: return
        prefs.select(scene.id)
        if (player.isOn) scene.defaultAmbient?.let { player.start(it) }
    }

    /** A swipe: [step] scenes on (1) or back (-1), wrapping round. */
    fun natureIndexChanged(prefs: NatureHomePrefs, player: AmbientPlayer, step: Int) {
        val all = NatureScenes.all
        val index = all.indexOfFirst { it.id == prefs.sceneId }
        natureSelected(prefs, player, all[Math.floorMod(index + step, all.size)].id)
    }

    fun updateFirstToggle(state: MutableState<Any?>, v: Boolean) {
        state.value = v
    }

    fun updateFirstText(state: MutableState<Any?>, v: String) {
        state.value = v
    }

    fun updateSecondText(state: MutableState<Any?>, v: String) {
        state.value = v
    }

    fun updateSecondToggle(state: MutableState<Any?>, v: Boolean) {
        state.value = v
    }
}
