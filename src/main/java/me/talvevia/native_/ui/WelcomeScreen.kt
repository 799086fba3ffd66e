/*
 * Draws the welcome screen for a member who is not signed in, plus a private chip composable for
 * its language picker. WelcomeScreen keeps one piece of local state, showSignIn. The top-right
 * link sets it, and while it is true a bottom sheet with the email code form is composed;
 * dismissing the sheet or finishing the form clears it. Locale choices are not stored here: they
 * go up through onSetLocale, and the highlighted chip is read from localeOverride, so the caller
 * must pass the new value back in. Both the Start button and a successful sign-in end in onDone.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

/**
 * Declared on RowScope so it can use weight(1f), which gives every chip in the row an equal share
 * of the width. With the four chips WelcomeScreen adds, each gets a quarter.
 */
@Composable
private fun RowScope.WelcomeLocaleChip(
    label: String,
    selected: Boolean,
    parchment: Parchment,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .weight(1f)
            .heightIn(min = 48.dp)
            .background(if (selected) Color(0x2EFFB101) else Color.Transparent, RectangleShape)
            .clickableNoRipple(onClick)
            .padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        // maxLines = 1 with an ellipsis keeps a long label from wrapping inside its narrow chip,
        // so all chips stay the same height.
        Text(
            label,
            color = if (selected) parchment.ink.toColor() else parchment.muted.toColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Entry screen for members who haven't signed in. A small "Sign in" link at the top right opens a
 * [ModalBottomSheet] hosting [EmailOtpForm]; below it sit the title, tagline and lead text, then a
 * language chooser (follow the system or pick a fixed locale), and at the bottom a Start button
 * that calls [onDone] plus a sync hint.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WelcomeScreen(
    auth: MemberAuthStore,
    locale: AppLocale,
    localeOverride: AppLocale?,
    onSetLocale: (AppLocale?) -> Unit,
    theme: Parchment = LocalParchment.current,
    onDone: () -> Unit,
) {
    // This uses plain remember, not rememberSaveable, so an open sheet is closed again after a
    // configuration change recreates the screen.
    var showSignIn by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize()) {
        ParchmentBackground(parchment = theme)
        // The inset paddings are applied before BoxWithConstraints measures, so maxHeight is the
        // space left after the system bars and the keyboard.
        BoxWithConstraints(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding()) {
            // A proportional gap above the title. An 800dp maxHeight gives 96dp, and it shrinks
            // when the keyboard reduces maxHeight.
            val heroTopSpacer = maxHeight * 0.12f
            // Vertical scrolling keeps every element reachable when the insets leave too little
            // height, for example on a small screen with the keyboard open.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Arrangement.End pushes the only child, the sign-in link, to the trailing edge.
                Row(
                    modifier = Modifier.fillMaxWidth().widthIn(max = 420.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 40dp minimum height gives the short text link a larger tap area. Tapping
                    // it only flips showSignIn; the sheet itself is composed at the bottom of
                    // WelcomeScreen.
                    Box(
                        modifier = Modifier
                            .heightIn(min = 40.dp)
                            .clickableNoRipple { showSignIn = true }
                            .padding(horizontal = 6.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Every string on this screen is looked up with the locale parameter, so
                        // text changes only when the caller recomposes with a different locale.
                        Text(
                            SiteCopy.t("native.welcomeSignIn", locale),
                            color = theme.muted.toColor(),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }

                Spacer(Modifier.height(heroTopSpacer))

                Column(
                    modifier = Modifier.fillMaxWidth().widthIn(max = 420.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        SiteCopy.t("native.welcomeTitle", locale),
                        color = theme.ink.toColor(),
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        SiteCopy.t("native.welcomeTagline", locale),
                        color = theme.readingAccent,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        SiteCopy.t("native.welcomeLead", locale),
                        color = theme.muted.toColor(),
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                        textAlign = TextAlign.Center,
                    )
                }

                Spacer(Modifier.height(28.dp))

                Column(
                    modifier = Modifier.fillMaxWidth().widthIn(max = 420.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        SiteCopy.t("onboarding.welcome.languageTitle", locale),
                        color = theme.muted.toColor(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(8.dp))
                    // Clipping before the background rounds the surface fill and the chips' fills,
                    // and the border uses the same 10dp shape so its outline matches the clipped
                    // edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(theme.surface.toColor(), RectangleShape)
                            .border(0.5.dp, theme.border.toColor(), RoundedCornerShape(10.dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The first chip stands for no override. It is selected exactly when
                        // localeOverride is null, and tapping it sends null up.
                        WelcomeLocaleChip(
                            label = SiteCopy.t("native.followSystem", locale),
                            selected = localeOverride == null,
                            parchment = theme,
                            onClick = { onSetLocale(null) },
                        )
                        // The list order sets the chip order. A chip is highlighted only if
                        // localeOverride equals its entry, so an override outside these three
                        // leaves every chip unselected. These labels come from settingLabel rather
                        // than SiteCopy.t, so they do not depend on the current locale.
                        listOf(AppLocale.ZH_CN, AppLocale.ZH_TW, AppLocale.EN).forEach { elem ->
                            WelcomeLocaleChip(
                                label = elem.settingLabel,
                                selected = localeOverride == elem,
                                parchment = theme,
                                onClick = { onSetLocale(elem) },
                            )
                        }
                    }
                }

                Spacer(Modifier.weight(1f))

                Spacer(Modifier.height(24.dp))
                Column(
                    modifier = Modifier.fillMaxWidth().widthIn(max = 420.dp).padding(bottom = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Start calls onDone directly. Leaving this screen does not require signing
                    // in.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 52.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color(0x38FFB101), RectangleShape)
                            .border(0.5.dp, theme.border.toColor(), RoundedCornerShape(12.dp))
                            .clickableNoRipple(onDone),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Like the other texts here, the button label is read through SiteCopy.t
                        // with the current locale.
                        Text(
                            SiteCopy.t("native.welcomeStart", locale),
                            color = theme.ink.toColor(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                    // The sync hint sits under the Start button in smaller muted text.
                    Text(
                        SiteCopy.t("native.welcomeSyncHint", locale),
                        color = theme.muted.toColor(),
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }

    // The sheet is composed outside the main Box and only while showSignIn is true. Setting the
    // flag to false removes it from composition.
    if (showSignIn) {
        // onDismissRequest covers swipe-down and outside taps. It only clears the flag and does
        // not call onDone, so the member stays on this screen.
        ModalBottomSheet(
            onDismissRequest = { showSignIn = false },
            containerColor = theme.surfaceSolid.toColor(),
        ) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    SiteCopy.t("auth.pageTitle", locale),
                    color = theme.ink.toColor(),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                // The remember key is onDone, so the callback is rebuilt only when onDone changes.
                // Because it writes the delegated showSignIn state, calling it later still updates
                // the current flag.
                val onSuccess = remember(onDone) {
                    {
                        // The flag is cleared before onDone runs, so the sheet's composition is
                        // dropped even if the caller keeps this screen shown.
                        showSignIn = false
                        onDone()
                    }
                }
                // EmailOtpForm is given the same auth store, locale and theme as the rest of the
                // screen. onSuccess is passed to it as onDone, so a finished form closes the sheet
                // and then continues the same way the Start button does.
                EmailOtpForm(auth = auth, locale = locale, theme = theme, onDone = onSuccess)
            }
        }
    }
}
