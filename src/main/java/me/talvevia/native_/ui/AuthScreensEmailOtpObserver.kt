package me.talvevia.native_.ui

import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberAuthStore

/**
 * Suspends for one call to emailOtpFormCheckLinkOnce, forwarding every argument unchanged.
 */
internal suspend fun emailOtpFormObserver(auth: MemberAuthStore, locale: AppLocale, onDone: () -> Unit, pending: MutableState<String?>, pollingLink: MutableState<Boolean>, error: MutableState<String?>) { emailOtpFormCheckLinkOnce(auth, locale, onDone, pending, pollingLink, error) }
