/*
 * Reads a stored appearance mode from private shared preferences and resolves it to dark or light;
 * "system" or any unknown value follows the device's night mode. It then gives the wrapped content
 * a matching parchment palette, a mode-and-setter pair and a Material color scheme. A preference
 * listener keeps the mode state in step with writes made elsewhere, and it is removed when the
 * composable leaves. After each composition the system bar icons are matched to the resolved
 * darkness.
 */
package me.talvevia.native_.ui

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import me.talvevia.native_.data.Parchment

/** Parchment palette provided to the content. The stored appearance mode defaults to "system". */
val LocalParchment: ProvidableCompositionLocal<Parchment> = staticCompositionLocalOf { Parchment.Light }

/**
 * Outside AppAppearance this default carries "system" and a setter that does nothing, so any
 * change made through it is dropped.
 */
val LocalAppearance = staticCompositionLocalOf { AppearanceChoice("system") {} }

@Composable
fun AppAppearance(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("talvevia.appearance", Context.MODE_PRIVATE) }
    // A missing key or a null value both fall back to "system", and remember keeps the state
    // across recompositions.
    val mode = remember { mutableStateOf(prefs.getString("mode", "system") ?: "system") }

    DisposableEffect(prefs) {
        // Reacts only to the "mode" key; a write from the setter below also triggers it, which
        // re-reads the value already set.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "mode") mode.value = prefs.getString("mode", "system") ?: "system"
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    // "system" follows the device's night mode.
    val dark = when (mode.value) {
        "dark" -> true
        "light" -> false
        else -> (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
    val parchment = if (dark) Parchment.Dark else Parchment.Light

    // Keep the system bar icons legible against the reading surface.
    SideEffect {
        // Without an Activity context or a window, the bar icons are left as they are.
        val activity = context as? Activity ?: return@SideEffect
        val window = activity.window ?: return@SideEffect
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // True asks for dark icons suited to a light surface, so it is set only when the theme is
        // not dark.
        controller.isAppearanceLightStatusBars = !dark
        controller.isAppearanceLightNavigationBars = !dark
    }

    CompositionLocalProvider(
        LocalParchment provides parchment,
        LocalAppearance provides AppearanceChoice(mode.value) { new ->
            mode.value = new
            // The state changes first so the UI recomposes at once, while apply() persists the
            // value asynchronously.
            prefs.edit().putString("mode", new).apply()
        },
    ) {
        // The stock Material schemes are used here; they are not built from the parchment palette.
        val mat3 = if (dark) darkColorScheme() else lightColorScheme()
        MaterialTheme(colorScheme = mat3, content = content)
    }
}
