/*
 * Routes a single value to one of two nature handlers in RootScreenAmbientControls, depending on
 * the classId fixed at construction.
 */
package me.talvevia.native_

import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.home.NatureHomePrefs

class NatureSceneAction(
    private val prefs: NatureHomePrefs,
    private val player: AmbientPlayer,
    private val classId: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // With classId 0 the value must be a String; any other classId needs an Int, and a value
        // of the other type makes the cast throw ClassCastException.
        when (classId) {
            0 -> RootScreenAmbientControls.natureSelected(prefs, player, value as String)
            else -> RootScreenAmbientControls.natureIndexChanged(prefs, player, value as Int)
        }
    }
}
