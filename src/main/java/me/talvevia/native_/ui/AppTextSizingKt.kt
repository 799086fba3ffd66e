@file:JvmName("AppTextSizingKt")

package me.talvevia.native_.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * CompositionLocal carrying the app's text-size selection and persistence
 * callback.
 */
val LocalAppTextSizing =
  staticCompositionLocalOf<AppTextSizing> {
    // Reading this outside an AppTextSizingHost throws instead of using a default.
    error("AppTextSizingHost required")
  }

/**
 * Wraps [content] with a Density whose fontScale is the selected
 * [AppTextSize] scale. [AppTextSize.SYSTEM] (null scale) keeps the ambient
 * Density. The choice is persisted in shared preferences.
 */
@Composable
fun AppTextSizingHost(content: @Composable () -> Unit) {
  val context = LocalContext.current
  val baseDensity = LocalDensity.current
  val sizing =
    remember {
      val prefs =
        context.getSharedPreferences("talvevia_accessibility", Context.MODE_PRIVATE)
      val stored =
        AppTextSize.entries.firstOrNull { it.name == prefs.getString("text_size", null) }
      AppTextSizing(stored ?: AppTextSize.SYSTEM) { size -> appTextSizeChanged(prefs, size) }
    }
  val pick = sizing.selected
  val effectiveDensity =
    if (pick.scale == null) {
      baseDensity
    } else {
      // Only fontScale is replaced, so dp layout keeps its size; LARGE draws 16.sp as 20.8 dp.
      Density(baseDensity.density, pick.scale)
    }
  CompositionLocalProvider(
    LocalDensity provides effectiveDensity,
    LocalAppTextSizing provides sizing,
    content = content,
  )
}

/** Stores the chosen text size. */
fun appTextSizeChanged(prefs: SharedPreferences, size: AppTextSize) {
  prefs.edit().putString("text_size", size.name).apply()
}
