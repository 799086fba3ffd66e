package me.talvevia.native_

import me.talvevia.native_.audio.AmbientPlayer

class RootScreenAmbientLambda(
    private val player: AmbientPlayer,
    private val classId: Int,
) : (Any?) -> Unit {
    /**
     * Id 0 casts the argument to Float for volume. Any other id casts it to String.
     */
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> RootScreenAmbientControls.ambientVolumeChanged(player, p1 as Float)
            else -> RootScreenAmbientControls.ambientSelected(player, p1 as String)
        }
    }
}
