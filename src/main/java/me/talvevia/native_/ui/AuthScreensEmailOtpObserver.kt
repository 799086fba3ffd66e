/*
 * Runs one check of whether the emailed sign-in link has been used. Two shared flags gate the
 * check. The outcome either completes sign-in, sets an expired-link message, or changes nothing.
 */
package me.talvevia.native_.ui

import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.SiteCopy

/**
 * Delegates to a single check and does not loop; any repeat has to come from the caller.
 */
internal suspend fun emailOtpFormObserver(auth: MemberAuthStore, locale: AppLocale, onDone: () -> Unit, pending: MutableState<Boolean>, pollingLink: MutableState<Boolean>, error: MutableState<String?>) { emailOtpFormCheckLinkOnce(auth, locale, onDone, pending, pollingLink, error) }

internal suspend fun emailOtpFormCheckLinkOnce(auth: MemberAuthStore, locale: AppLocale, onDone: () -> Unit, pending: MutableState<Boolean>, pollingLink: MutableState<Boolean>, error: MutableState<String?>) {
    // Returns early while pending is set or another check is already in flight, so checks sharing
    // these flags never overlap.
    if (pending.value || pollingLink.value) return
    pollingLink.value = true
    val outcome = try {
        auth.pollEmailLink(locale.tag)
    } finally {
        // Cleared in finally so that if the poll throws, pollingLink is not left true and later
        // checks are not blocked.
        pollingLink.value = false
    }
    when (outcome) {
        MemberAuthStore.EmailLinkOutcome.DONE -> onDone()
        MemberAuthStore.EmailLinkOutcome.EXPIRED -> {
            error.value = SiteCopy.t("native.linkExpired", locale)
        }
        // WAITING means the tap just hasn't landed yet — not an error.
        MemberAuthStore.EmailLinkOutcome.WAITING -> Unit
    }
}
