/*
 * Builds the Compose font families for two icon fonts from the app's assets when first asked, and
 * caches each one in its own field.
 */
package me.talvevia.native_.ui

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Typeface as ComposeTypeface

// Icon fonts loaded from assets on first use and cached.
object IconFonts {
    @Volatile private var community: FontFamily? = null
    @Volatile private var material: FontFamily? = null

    /**
     * The context is only read when the cache is empty. Later calls return the cached family
     * whatever context they pass.
     */
    fun community(context: Context): FontFamily = community ?: run {
        val f = ComposeTypeface(Typeface.createFromAsset(context.assets, "fonts/MaterialCommunityIcons.ttf"))
        FontFamily(f)
    }.also { community = it }

    fun material(context: Context): FontFamily = material ?: run {
        val f = ComposeTypeface(Typeface.createFromAsset(context.assets, "fonts/MaterialIcons.ttf"))
        FontFamily(f)
    }.also { material = it }
}
