// Stand-in for androidx.core.view (AndroidX is not served here): the insets and window-controller calls
// the app makes, over the platform's own WindowInsets and WindowInsetsController.
@file:JvmName("WindowCompatStandIn")
package androidx.core.view

import android.graphics.Insets
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController

class WindowInsetsCompat internal constructor(private val insets: WindowInsets) {
    fun getInsets(typeMask: Int): Insets = insets.getInsets(typeMask)
    fun toWindowInsets(): WindowInsets = insets

    object Type {
        fun ime(): Int = WindowInsets.Type.ime()
        fun systemBars(): Int = WindowInsets.Type.systemBars()
    }
}

object ViewCompat {
    fun setOnApplyWindowInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> WindowInsetsCompat) {
        view.setOnApplyWindowInsetsListener { v, insets -> listener(v, WindowInsetsCompat(insets)).toWindowInsets() }
    }

    fun requestApplyInsets(view: View) = view.requestApplyInsets()
}

/**
 * The view is ignored. Where the window has no insets controller, every call does nothing and the
 * getters give false or BEHAVIOR_DEFAULT, while the AndroidX class falls back to older system-UI
 * flags before API 30.
 */
class WindowInsetsControllerCompat(window: Window, @Suppress("UNUSED_PARAMETER") view: View) {
    private val controller: WindowInsetsController? = window.insetsController

    var isAppearanceLightStatusBars: Boolean
        get() = controller?.let { it.systemBarsAppearance and WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS != 0 } ?: false
        set(value) = appearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, value)

    var isAppearanceLightNavigationBars: Boolean
        get() = controller?.let { it.systemBarsAppearance and WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS != 0 } ?: false
        set(value) = appearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, value)

    var systemBarsBehavior: Int
        get() = controller?.systemBarsBehavior ?: BEHAVIOR_DEFAULT
        set(value) { controller?.systemBarsBehavior = value }

    fun hide(types: Int) { controller?.hide(types) }
    fun show(types: Int) { controller?.show(types) }

    private fun appearance(flag: Int, on: Boolean) {
        controller?.setSystemBarsAppearance(if (on) flag else 0, flag)
    }

    companion object {
        const val BEHAVIOR_DEFAULT = WindowInsetsController.BEHAVIOR_DEFAULT
        const val BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

object WindowCompat {
    fun getInsetsController(window: Window, view: View) = WindowInsetsControllerCompat(window, view)
}
