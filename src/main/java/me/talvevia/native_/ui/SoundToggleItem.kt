/*
 * Wraps SoundToggle as a callable lazy-list item, drawing it with the locale and parchment given
 * at construction.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment

internal class SoundToggleItem(
    private val locale: AppLocale,
    private val parchment: Parchment,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SoundToggle(locale, parchment)
    }
}
