package me.talvevia.native_

import android.content.Context

import me.talvevia.native_.home.NatureHomePrefs

class ExternalLinkOrThemeAction(
    private val classId: Int,
    private val value: Any,
) : (Any?) -> Unit {
    /**
     * The value must be a Context for id 0 and NatureHomePrefs otherwise, or the cast throws.
     */
    override fun invoke(argument: Any?) {
        when (classId) {
            0 -> RootScreenAmbientControls.launchExternalLink(value as Context, argument as String)
            else -> RootScreenAmbientControls.setNatureTheme(value as NatureHomePrefs, argument as Int)
        }
    }
}
