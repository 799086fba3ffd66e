package me.talvevia.native_.home

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.time.LocalDate
import me.talvevia.native_.data.NatureScenes

/** The home screen's nature scene, moved on to the next scene once a day. */
class NatureHomePrefs(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("nature_home", Context.MODE_PRIVATE)

    var sceneId by mutableStateOf(prefs.getString(KEY_SCENE, null) ?: NatureScenes.all.first().id)
        private set

    /** Shows scene [id] from now on. */
    fun select(id: String) {
        sceneId = id
        prefs.edit().putString(KEY_SCENE, id).apply()
    }

    /** On the first call of a new day, switches to the next scene. */
    fun rotateIfNewDay() {
        val today = LocalDate.now().toString()
        val last = prefs.getString(KEY_DAY, null)
        if (last == today) return
        if (last != null) {
            val index = NatureScenes.all.indexOfFirst { it.id == sceneId }
            sceneId = NatureScenes.all[(index + 1) % NatureScenes.all.size].id
        }
        prefs.edit().putString(KEY_DAY, today).putString(KEY_SCENE, sceneId).apply()
    }

    private companion object {
        const val KEY_SCENE = "scene"
        const val KEY_DAY = "day"
    }
}
