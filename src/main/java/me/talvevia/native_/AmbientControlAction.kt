package me.talvevia.native_

import me.talvevia.native_.audio.AmbientPlayer

class AmbientControlAction(
    private val player: AmbientPlayer,
    private val classId: Int,
) : (Any?) -> Unit {
    /**
     * Id 0 casts the argument to Float for volume. Any other id casts it to String.
     */
    override fun invoke(value: Any?) {
        when (classId) {
            0 -> RootScreenAmbientControls.ambientVolumeChanged(player, value as Float)
            else -> RootScreenAmbientControls.ambientSelected(player, value as String)
        }
    }
}
