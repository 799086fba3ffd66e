/*
 * Renders the lower part of a navigation drawer sheet: a text-size chip picker followed by
 * hairline-separated tappable rows. Each row forwards its tap to a callback supplied by the
 * caller, and nothing here holds state of its own.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

/** Drawer sheet tail: text size picker, update check, feedback, home, welcome again and account deletion. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TextSizeSupportSheetContent(
  theme: Parchment,
  locale: AppLocale,
  updateDetail: String?,
  versionLabel: String,
  onCheckUpdates: () -> Unit,
  onFeedback: () -> Unit,
  userName: String?,
  onDeleteAccount: () -> Unit,
  onResetOnboarding: () -> Unit,
  onGoHome: () -> Unit,
  textSizing: AppTextSizing,
) {
  // Only the picker sits in this padded Column. The rows below are emitted straight into the
  // caller's layout, so how they stack depends on the parent container.
  Column(
    Modifier
      .fillMaxWidth()
      .padding(horizontal = 14.dp, vertical = 12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Text(
      AppLocale.pick("\u5168\u5c40\u5b57\u53f7", "App text size", locale),
      color = theme.ink.toColor(),
      fontSize = 15.sp,
      fontWeight = FontWeight.Medium,
    )
    Spacer(Modifier.height(8.dp))
    // FlowRow wraps the chips onto extra lines when they don't fit the width, with 6dp between
    // chips in both directions.
    FlowRow(
      Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
      TextSizeChips(locale, textSizing, theme)
    }
  }
  SheetHairline(theme)
  // When updateDetail is null, the subtitle falls back to appVersionWithTimeLabel(versionLabel).
  // Any non-null value, even an empty one, replaces it.
  SheetRow(
    SiteCopy.t("native.checkForUpdates", locale),
    updateDetail ?: appVersionWithTimeLabel(versionLabel),
    theme,
    onCheckUpdates,
  )
  SheetHairline(theme)
  SheetRow(
    SiteCopy.t("native.sendFeedback", locale),
    "hello@mail.example",
    theme,
    onFeedback,
  )
  SheetHairline(theme)
  // Rows that need no detail text pass an empty subtitle to SheetRow.
  SheetRow(AppLocale.pick("\u56de\u5230\u9996\u9875", "Go to Home", locale), "", theme, onGoHome)
  SheetHairline(theme)
  SheetRow(AppLocale.pick("\u91cd\u770b\u6b22\u8fce\u9875", "Show welcome again", locale), "", theme, onResetOnboarding)
  // The delete entry is shown only when userName is non-null, and the name itself is not used
  // anywhere else here.
  if (userName != null) {
    SheetHairline(theme)
    // This is a plain Text with clickableNoRipple rather than a SheetRow. It has no subtitle and
    // uses its own colour at 85% alpha.
    Text(
      SiteCopy.t("native.deleteAccount", locale),
      Modifier
        .fillMaxWidth()
        .clickableNoRipple(onDeleteAccount)
        .padding(horizontal = 14.dp, vertical = 12.dp),
      color = Color(0xFFA63D33).copy(alpha = 0.85f),
      fontSize = 13.sp,
    )
  }
}
