/*
 * Turns the update state held on AppUpdater (pendingInfo, phase and bannerDismissed) into a single
 * top-aligned, animated banner. A one-time effect starts the check. A per-version local flag,
 * cleared by a timed effect, limits how long the download notice stays up. Button taps go back to
 * AppUpdater to skip the version, open the install-permission flow, or install. The text is built
 * from SiteCopy templates filled with the version and the size.
 */
package me.talvevia.native_.update

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.ui.LocalParchment
import me.talvevia.native_.ui.toColor

/**
 * In-app update banner. Triggers an update check once, then shows a discreet,
 * parchment-styled top banner: a short notice while a download runs, and a
 * "ready to install" banner with "later" (skip this version) and "update now"
 * actions once the download is ready. All text is `SiteCopy` copy.
 */
@Composable
fun UpdateGate(
    locale: AppLocale = AppLocale.current,
    parchment: Parchment = LocalParchment.current,
) {
    val context = LocalContext.current

    // Keyed on Unit, so checkOutcome starts on first composition only and is not restarted by
    // recomposition; Compose cancels the coroutine if UpdateGate leaves composition.
    LaunchedEffect(Unit) {
        AppUpdater.checkOutcome(context)
    }

    // Download notice shows for 4s once a download begins, then hides;
    // the "ready" banner stays until acted on or dismissed.
    val info = AppUpdater.pendingInfo
    // These reads, together with bannerDismissed below, are all that decide which banner, if any,
    // is shown on each composition.
    val phase = AppUpdater.phase
    // Re-keyed on version so every new pending update gets a fresh notice.
    val visible = remember(info?.versionCode) { mutableStateOf(true) }
    // The effect restarts when the version or the phase changes. If the phase leaves DOWNLOADING
    // during the delay, the running coroutine is cancelled before it clears the flag, so visible
    // stays true. For example, with DOWNLOADING turning to READY at 2s, the new run does nothing,
    // and the ready banner ignores the flag anyway.
    LaunchedEffect(info?.versionCode, phase) {
        if (phase == AppUpdater.Phase.DOWNLOADING) {
            visible.value = true
            delay(4000)
            visible.value = false
        }
    }

    // A null or zero apkSize yields an empty size string, and a null info yields an empty version,
    // so the placeholders are filled with "" rather than left raw.
    val sizeText = info?.apkSize?.takeIf { it > 0L }?.let { AppUpdater.formatSize(it) } ?: ""
    val replacers = mapOf("version" to (info?.version ?: ""), "size" to sizeText)

    Box(
        Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Only the download notice depends on the timed visible flag; bannerDismissed suppresses
        // both banners.
        val downloading = info != null && phase == AppUpdater.Phase.DOWNLOADING &&
            visible.value && !AppUpdater.bannerDismissed
        val ready = info != null && phase == AppUpdater.Phase.READY && !AppUpdater.bannerDismissed
        // One AnimatedVisibility serves both banners, so switching from downloading to ready
        // changes the text in place instead of replaying the enter animation.
        val bannerUp = downloading || ready
        // The lambdas offset by the banner's full height upward, so it slides in from above the
        // top edge and leaves the same way.
        AnimatedVisibility(
            visible = bannerUp,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn() + slideInVertically { -it },
            exit = fadeOut() + slideOutVertically { -it },
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .shadow(elevation = 8.dp, shape = RoundedCornerShape(16.dp))
                    .background(parchment.surfaceSolid.toColor(), RoundedCornerShape(16.dp))
                    .padding(start = 16.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Weight 1f gives the text whatever width the buttons leave; copy longer than two
                // lines is ellipsized.
                Text(
                    if (ready) SiteCopy.f("native.updateReadyToInstall", replacers, locale)
                    else SiteCopy.f("native.updateFoundBackground", replacers, locale),
                    modifier = Modifier.weight(1f).padding(vertical = 8.dp),
                    color = parchment.ink.toColor(),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // `ready` already implies a non-null info, but the explicit check lets `info`
                // smart-cast for the skip lambda.
                if (ready && info != null) {
                    // Skip receives the info captured in this composition, i.e. the version the
                    // banner currently shows.
                    TextButton(onClick = { AppUpdater.skip(context, info) }) {
                        Text(SiteCopy.t("native.updateLater", locale), color = parchment.muted.toColor(), fontSize = 14.sp)
                    }
                    // When install permission is missing, this tap only opens the permission flow
                    // and does not call installReady, so installing takes a later tap while the
                    // banner is still ready.
                    TextButton(onClick = {
                        if (AppUpdater.needsInstallPermission(context)) AppUpdater.openInstallPermission(context)
                        else AppUpdater.installReady(context)
                    }) {
                        Text(SiteCopy.t("native.updateNow", locale), color = parchment.accentOt.toColor(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
