package me.talvevia.native_

import android.content.Context

import me.talvevia.native_.home.NatureHomePrefs

class RootScreenContextLambda(
    private val classId: Int,
    private val value: Any,
) : (Any?) -> Unit {
    /**
     * The value must be a Context for id 0 and NatureHomePrefs otherwise, or the cast throws.
     */
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> RootScreenAmbientControls.launchExternalLink(value as Context, p1 as String)
            else -> RootScreenAmbientControls.setNatureTheme(value as NatureHomePrefs, p1 as Int)
        }
    }
}
