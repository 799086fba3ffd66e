/*
 * Builds the medal section title for a lazy list: a heading chosen by locale, plus a progress line
 * that counts earned medals against the whole medal catalog.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MedalCatalog
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

@Composable
internal fun LazyItemScope.MedalsTitleItem(store: AchievementStore, locale: AppLocale, theme: Parchment) {
    SectionTitle(
        AppLocale.pick("阅读纪念章", "Reading Milestones", locale),
        SiteCopy.f("native.medalsProgress",
            mapOf("n" to store.earned.size.toString(), "total" to MedalCatalog.all.size.toString()),
            locale),
        theme,
    )
}
