/*
 * Fills a FlowRow with locale chips: first a follow-system chip that clears the override, then one
 * chip per fixed locale. Each click passes null or the chosen locale to onSetLocale.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

/**
 * 抽屉「语言」槽内的 chip flow：「跟随系统」加上固定的三种语言。
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.DrawerLocaleFlowContent(
    locale: AppLocale,
    localeOverride: AppLocale?,
    theme: Parchment,
    onSetLocale: (AppLocale?) -> Unit,
) {
    DrawerLocaleChip(
        label = SiteCopy.t("native.followSystem", locale),
        selected = localeOverride == null,
        theme = theme,
        onClick = { onSetLocale(null) },
    )
    // At most one chip is marked selected, because a null override matches only the follow-system
    // chip. An override outside these three locales leaves every chip unselected.
    for (l in listOf(AppLocale.ZH_CN, AppLocale.ZH_TW, AppLocale.EN)) {
        DrawerLocaleChip(
            label = l.settingLabel,
            selected = localeOverride == l,
            theme = theme,
            onClick = { onSetLocale(l) },
        )
    }
}
