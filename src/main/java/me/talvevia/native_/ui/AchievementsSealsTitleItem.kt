/*
 * Builds the book-seals section title for a lazy list: a localized heading and a progress line
 * whose n is the count of seals the store holds.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

@Composable
internal fun LazyItemScope.SealsTitleItem(store: AchievementStore, locale: AppLocale, theme: Parchment) {
    SectionTitle(
        SiteCopy.t("native.bookSeals", locale),
        SiteCopy.f("native.sealsProgress", mapOf("n" to store.seals.size.toString()), locale),
        theme,
    )
}
