// Stand-in for androidx.activity's edge-to-edge API (AndroidX is not served here): lays the window out
// behind the system bars and colours them with the chosen scrims.
@file:JvmName("EdgeToEdgeStandIn")
package androidx.activity

import android.graphics.Color

class SystemBarStyle private constructor(val lightScrim: Int, val darkScrim: Int) {
    companion object {
        fun auto(lightScrim: Int, darkScrim: Int): SystemBarStyle = SystemBarStyle(lightScrim, darkScrim)
    }
}

object EdgeToEdge {
    val DefaultLightScrim: Int = Color.argb(0xe6, 0xFF, 0xFF, 0xFF)
    val DefaultDarkScrim: Int = Color.argb(0x80, 0x1b, 0x1b, 0x1b)
}

fun ComponentActivity.enableEdgeToEdge(
    statusBarStyle: SystemBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
    navigationBarStyle: SystemBarStyle = SystemBarStyle.auto(EdgeToEdge.DefaultLightScrim, EdgeToEdge.DefaultDarkScrim),
) {
    val dark = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
        android.content.res.Configuration.UI_MODE_NIGHT_YES
    window.setDecorFitsSystemWindows(false)
    @Suppress("DEPRECATION")
    window.statusBarColor = if (dark) statusBarStyle.darkScrim else statusBarStyle.lightScrim
    @Suppress("DEPRECATION")
    window.navigationBarColor = if (dark) navigationBarStyle.darkScrim else navigationBarStyle.lightScrim
}
