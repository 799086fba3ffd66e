/*
 * Renders the achievements header as a lazy-list item by passing the store, locale and theme
 * straight through to Header.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment

@Composable
internal fun LazyItemScope.HeaderItem(store: AchievementStore, locale: AppLocale, theme: Parchment) {
    Header(store, locale, theme)
}
