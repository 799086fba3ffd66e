/*
 * Renders the preferences sheet from constructor-held values and callbacks, drawn through an
 * extension invoke on AnimatedVisibilityScope. A full-screen box pins a sheet of 84% height to the
 * bottom. Inside it sit a handle bar, a fixed header row and a weighted scrolling column. That
 * column holds three titled cards, each delegating to its own sheet-content composable that
 * receives only its subset of fields, and ends with a version footer. Some inputs feed more than
 * one place: onClose serves the header and the account card, userName goes to two cards, and
 * onCheckUpdates is used by the support card and the footer.
 */
package me.talvevia.native_.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

/**
 * Animated content of the preferences drawer: a bottom sheet with grouped setting cards.
 */
class NavDrawerAnimatedContent(
    private val theme: Parchment,
    private val locale: AppLocale,
    private val onClose: () -> Unit,
    private val versionLabel: String,
    private val onCheckUpdates: () -> Unit,
    private val translationLabel: String,
    private val onOpenTranslations: () -> Unit,
    private val localeOverride: AppLocale?,
    private val onSetLocale: (AppLocale?) -> Unit,
    private val onToggleReminder: () -> Unit,
    private val reminderTime: String,
    private val onPickReminderTime: () -> Unit,
    private val reminderEnabled: Boolean,
    private val userName: String?,
    private val syncDetail: String?,
    private val onLogout: () -> Unit,
    private val onLogin: () -> Unit,
    private val updateDetail: String?,
    private val onFeedback: () -> Unit,
    private val onDeleteAccount: () -> Unit,
    private val onRegister: () -> Unit,
    private val onResetOnboarding: () -> Unit,
    private val onGoHome: () -> Unit,
    private val textSizing: AppTextSizing
) {
    /**
     * As an operator extension on AnimatedVisibilityScope, an instance is drawn by calling it like
     * a function inside that scope; the body itself never reads the scope receiver.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // This box exists only to push the sheet to the bottom edge through BottomCenter
        // alignment, leaving the space above it uncovered.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // With fillMaxHeight(0.84f), an 800dp tall area gives a sheet about 672dp tall and an
            // uncovered strip of about 128dp above it. Only the top corners are rounded (26dp)
            // because the bottom meets the screen edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.84f)
                    .clip(RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp))
                    // Swallows taps so they don't reach the scrim behind the sheet
                    .clickableNoRipple {},
                contentAlignment = Alignment.TopStart
            ) {
                // Drawn first inside the box, so the column declared after it paints on top.
                ParchmentBackground(parchment = theme)
                // navigationBarsPadding is needed because the sheet reaches the screen bottom;
                // without it the last rows and the footer could sit under the system navigation
                // bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Handle pill, 38 by 4dp, in the ink color at 22% alpha. No gesture is
                    // attached here, so it is purely visual.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(bottom = 10.dp)
                            .width(38.dp)
                            .height(4.dp)
                            .clip(CircleShape)
                            .background(theme.ink.toColor().copy(alpha = 0.22f))
                    )

                    // Header row kept outside the scrolling column, so the title and the done
                    // action stay visible while the cards scroll.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The title text is chosen by AppLocale.pick from a Chinese and an English
                        // string plus the locale. weight(1f) lets the title take all remaining
                        // width, which pushes the done label to the right edge.
                        Text(
                            text = AppLocale.pick("偏好设置", "Preferences", locale),
                            modifier = Modifier.weight(1f),
                            color = theme.ink.toColor(),
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The click modifier comes before the padding, so the tappable area
                        // includes the 8 by 6dp padding and is larger than the text itself.
                        Text(
                            text = SiteCopy.t("native.done", locale),
                            modifier = Modifier
                                .clickableNoRipple(onClose)
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                            color = theme.accentOt.toColor(),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // weight(1f) gives this list only the height left after the handle and header.
                    // That bounds the verticalScroll, so only the cards and footer scroll.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each group follows the same pattern: a localized title from
                        // SheetGroupTitle, then a SheetCard that wraps the group's content
                        // composable.
                        SheetGroupTitle(
                            AppLocale.pick("阅读与陪伴", "Reading & Companion", locale),
                            theme
                        )
                        SheetCard(theme) {
                            ReadingCompanionSheetContent(
                                theme = theme,
                                locale = locale,
                                translationLabel = translationLabel,
                                onOpenTranslations = onOpenTranslations,
                                localeOverride = localeOverride,
                                onSetLocale = onSetLocale,
                                onToggleReminder = onToggleReminder,
                                reminderTime = reminderTime,
                                onPickReminderTime = onPickReminderTime,
                                reminderEnabled = reminderEnabled
                            )
                        }

                        SheetGroupTitle(
                            AppLocale.pick("账号与云端同步", "Account & Cloud Sync", locale),
                            theme
                        )
                        // The account card also receives onClose, so actions inside it can dismiss
                        // the whole sheet and not only trigger their own callback.
                        SheetCard(theme) {
                            AccountSyncSheetContent(
                                theme = theme,
                                locale = locale,
                                userName = userName,
                                syncDetail = syncDetail,
                                onClose = onClose,
                                onLogout = onLogout,
                                onRegister = onRegister,
                                onLogin = onLogin
                            )
                        }

                        SheetGroupTitle(
                            AppLocale.pick("全局字号与支持", "App Text Size & Support", locale),
                            theme
                        )
                        SheetCard(theme) {
                            // The support card gets userName alongside onDeleteAccount and the
                            // update values, so its content can depend on the signed-in name too.
                            TextSizeSupportSheetContent(
                                theme = theme,
                                locale = locale,
                                updateDetail = updateDetail,
                                versionLabel = versionLabel,
                                onCheckUpdates = onCheckUpdates,
                                onFeedback = onFeedback,
                                userName = userName,
                                onDeleteAccount = onDeleteAccount,
                                onResetOnboarding = onResetOnboarding,
                                onGoHome = onGoHome,
                                textSizing = textSizing
                            )
                        }

                        // versionLabel is passed through appVersionWithTimeLabel, and the result
                        // fills the "version" placeholder of the native.appVersion template.
                        // Tapping the footer calls the same onCheckUpdates handed to the support
                        // card.
                        Text(
                            text = SiteCopy.f(
                                "native.appVersion",
                                mapOf("version" to appVersionWithTimeLabel(versionLabel)),
                                locale
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickableNoRipple(onCheckUpdates)
                                .padding(vertical = 8.dp),
                            color = theme.faint.toColor(),
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
