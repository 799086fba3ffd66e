/*
 * Holds the text-size choice as Compose state; select updates it, then hands the value to persist.
 */
package me.talvevia.native_.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

/**
 * App-scoped text-size selection and persistence.
 */
class AppTextSizing(initial: AppTextSize, private val persist: (AppTextSize) -> Unit) {
  /**
   * neverEqualPolicy notifies readers even when the same size is selected again.
   */
  var selected by mutableStateOf(initial, neverEqualPolicy())
    private set

  fun select(value: AppTextSize) {
    selected = value
    persist(value)
  }
}
