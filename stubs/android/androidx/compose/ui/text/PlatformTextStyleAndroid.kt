// Stand-in for Android Compose's PlatformTextStyle(includeFontPadding) (the desktop jars lack it): font
// padding is an Android text-layout notion, so the desktop style carries nothing for it.
@file:JvmName("PlatformTextStyleAndroidStandIn")
package androidx.compose.ui.text

@Suppress("UNUSED_PARAMETER")
fun PlatformTextStyle(includeFontPadding: Boolean): PlatformTextStyle = PlatformTextStyle(null, null)
