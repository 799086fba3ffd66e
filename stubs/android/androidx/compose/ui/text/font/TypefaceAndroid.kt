// Stand-in for Android Compose's Typeface(android.graphics.Typeface) (the desktop jars lack it). Skia cannot
// read an Android Typeface, so this stands in with the machine's default typeface in the same style.
@file:JvmName("TypefaceAndroidStandIn")
package androidx.compose.ui.text.font

import androidx.compose.ui.text.platform.Typeface as SkiaTypeface
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle

fun Typeface(typeface: android.graphics.Typeface): Typeface {
    val style = when {
        typeface.isBold && typeface.isItalic -> FontStyle.BOLD_ITALIC
        typeface.isBold -> FontStyle.BOLD
        typeface.isItalic -> FontStyle.ITALIC
        else -> FontStyle.NORMAL
    }
    return SkiaTypeface(FontMgr.default.matchFamilyStyle(null, style) ?: org.jetbrains.skia.Typeface.makeEmpty())
}
