/*
 * Runs an email sign-in flow in two steps: the member enters an address, which goes to
 * auth.sendOtp, then either types a six-digit code for auth.verifyOtp or, when auth.emailLinkPick
 * is set after sending, sees that number and waits while the link is checked. In link mode the
 * check runs every 2 s in a loop and also whenever the screen resumes. Both run through the
 * emailOtpFormCheckLinkOnce and emailOtpFormObserver helpers. The login and register screens both
 * host the same form inside AuthPage, which supplies the back button, title and scrolling column.
 * AuthField, AuthErrorText and AuthSubmit are the shared field, error and button pieces.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

@Composable
fun EmailOtpForm(
    auth: MemberAuthStore,
    locale: AppLocale,
    theme: Parchment,
    onDone: () -> Unit,
) {
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Chooses which of the two steps renders below; only a successful send sets it and only the
    // change-email link clears it.
    var stepSent by remember { mutableStateOf(false) } // false → ask email, true → ask code
    // Set when the sent mail carries a tap-to-match link: the code field is
    // hidden and the link is polled instead.
    var linkOnly by remember { mutableStateOf(false) }
    // Kept as a state object, not only a delegated var, because the object itself is handed to the
    // link-check helpers so they share the value this form reads.
    val pendingState = remember { mutableStateOf(false) }
    var pending by pendingState
    // Also kept as an object for the same reason as pendingState: the link-check helpers receive
    // it directly.
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // Seconds left before resend is allowed; a successful send sets it to 45.
    var cooldown by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // Keyed on cooldown, so each decrement restarts the effect: it waits 1 s, lowers the value,
    // and the new key starts the next wait. From 45 it reaches 0 after about 45 runs, then stops,
    // because at 0 nothing changes.
    LaunchedEffect(cooldown) {
        if (cooldown > 0) {
            delay(1000)
            cooldown -= 1
        }
    }

    // Captured once per composition and used as a key for both link effects below, so a different
    // pick restarts the resume observer and the poll loop.
    val linkPick = auth.emailLinkPick
    // True while a single link poll is in flight.
    val pollingLink = remember { mutableStateOf(false) }

    // Returns early while a request is in flight, so double taps send once. The address is trimmed
    // and lowercased before checking.
    fun sendCode() {
        if (pending) return
        val clean = email.trim().lowercase()
        // Loose check: the address only needs an "@" and a "." somewhere, so "a.b@c" passes and
        // "a@b" fails.
        if (!clean.contains("@") || !clean.contains(".")) {
            error = SiteCopy.t("native.otpInvalidEmail", locale)
            return
        }
        pending = true
        error = null
        scope.launch {
            val err = auth.sendOtp(clean, locale.tag)
            pending = false
            if (err != null) {
                // A "network" error skips localizeKnown and shows the generic network message; any
                // other string goes through localizeKnown.
                error = err.takeIf { it != "network" }?.let { SiteCopy.localizeKnown(it, locale) }
                    ?: SiteCopy.t("auth.errorNetwork", locale)
            } else {
                // Stores the cleaned address so verifyCode sends exactly what sendOtp received.
                email = clean
                // Decided from auth.emailLinkPick after sendOtp returns, so the store's state at
                // that moment picks link mode versus code entry.
                linkOnly = auth.emailLinkPick != null
                stepSent = true
                cooldown = 45
            }
        }
    }

    fun verifyCode() {
        if (pending) return
        // Non-digits are stripped first, so "123 456" becomes "123456" and passes the length
        // check, while five digits are rejected before any request.
        val digits = code.filter { it.isDigit() }
        if (digits.length != 6) {
            error = SiteCopy.t("native.otpInvalidCode", locale)
            return
        }
        pending = true
        error = null
        scope.launch {
            // Uses the stored, cleaned email and passes null as the third argument. onDone runs
            // only when no error string comes back.
            val err = auth.verifyOtp(email, digits, null, locale.tag)
            pending = false
            if (err != null) {
                error = err.takeIf { it != "network" }?.let { SiteCopy.localizeKnown(it, locale) }
                    ?: SiteCopy.t("auth.errorNetwork", locale)
            } else {
                onDone()
            }
        }
    }

    // Return-from-mail fast path ON ITS OWN, lifecycle-scoped: a member who
    // opens the mail app and comes back triggers a check immediately instead
    // of waiting for the next 2 s tick to fire.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-registers whenever the owner, the step or the pick changes. Outside link mode it installs
    // nothing and returns an empty dispose.
    DisposableEffect(lifecycleOwner, stepSent, linkPick) {
        if (!stepSent || linkPick == null) return@DisposableEffect onDispose {}
        // Each ON_RESUME launches a separate check in the form's coroutine scope, so the check
        // does not wait for the poll loop's next tick.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                scope.launch { emailOtpFormObserver(auth, locale, onDone, pendingState, pollingLink, errorState) }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps an old observer from firing checks after the keys
        // change or the form leaves composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Poll loop: checks the magic link every 2 s while it is still pending;
    // restarts when the step or the pick changes.
    LaunchedEffect(stepSent, linkPick) {
        // Same gate as the resume observer: it polls only after a send and only while a pick
        // exists.
        if (!stepSent || linkPick == null) return@LaunchedEffect
        // Re-reads auth.emailLinkPick on every pass, so the loop ends once the store clears it,
        // for example through clearEmailLink. It also stops when a key change or leaving
        // composition cancels the effect.
        while (auth.emailLinkPick != null) {
            // The wait comes before each check, so the first poll happens 2 s after the loop
            // starts.
            delay(2000)
            emailOtpFormCheckLinkOnce(auth, locale, onDone, pendingState, pollingLink, errorState)
        }
    }

    // Step one collects the address; the else branch is step two, shown after a successful send.
    if (!stepSent) {
        Text(
            SiteCopy.t("native.otpIntro", locale),
            modifier = Modifier.fillMaxWidth(),
            color = theme.muted.toColor(),
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
        AuthField(
            label = SiteCopy.t("auth.email", locale),
            value = email,
            onChange = { email = it },
            locale = locale,
            theme = theme,
            keyboardType = KeyboardType.Email,
            isPassword = false,
        )
        error?.let { AuthErrorText(it, locale) }
        AuthSubmit(
            title = SiteCopy.t("native.otpSendCode", locale),
            loading = pending,
            locale = locale,
            theme = theme,
        ) {
            // The send button calls sendCode directly; the cooldown only gates the resend link
            // below.
            sendCode()
        }
    } else {
        val trimmed = email.trim()
        Text(
            SiteCopy.f("native.otpSentTo", mapOf("email" to trimmed), locale),
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            color = theme.muted.toColor(),
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
        // Shown whenever a pick exists, even if linkOnly is false, so the number and the code
        // field can appear together.
        if (linkPick != null) {
            // Big, hard-to-miss token — the member taps the SAME number on
            // their phone.
            Text(
                linkPick.toString(),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                color = theme.ink.toColor(),
                fontSize = 44.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 52.sp,
            )
            Text(
                SiteCopy.t("native.linkPick", locale),
                modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                color = theme.muted.toColor(),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 19.sp,
            )
        }
        // In link-only mode the code field and verify button are hidden, which leaves the link
        // check as the only way forward.
        if (!linkOnly) {
            AuthField(
                label = SiteCopy.t("native.otpCodeLabel", locale),
                value = code,
                onChange = { code = it.filter { ch -> ch.isDigit() }.take(6) },
                locale = locale,
                theme = theme,
                keyboardType = KeyboardType.Number,
                isPassword = false,
            )
        }
        error?.let { AuthErrorText(it, locale) }
        if (!linkOnly) {
            AuthSubmit(
                title = SiteCopy.t("native.otpVerifySubmit", locale),
                loading = pending,
                locale = locale,
                theme = theme,
            ) {
                verifyCode()
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label counts down while cooldown is above zero, and the tap is ignored until it
            // reaches 0 and no request is pending.
            Text(
                if (cooldown > 0) SiteCopy.f("native.otpResendIn", mapOf("n" to cooldown.toString()), locale)
                else SiteCopy.t("native.otpResend", locale),
                modifier = Modifier.padding(vertical = 8.dp).clickableNoRipple {
                    if (!pending && cooldown == 0) sendCode()
                },
                color = if (cooldown > 0) theme.faint.toColor() else theme.muted.toColor(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                SiteCopy.t("native.otpChangeEmail", locale),
                modifier = Modifier.padding(vertical = 8.dp).clickableNoRipple {
                    // Ignored while a request is pending. Otherwise it returns to step one, clears
                    // the code and error, and drops the link. linkOnly is left as is until the
                    // next successful send sets it again.
                    if (!pending) {
                        stepSent = false
                        code = ""
                        error = null
                        // Also drops any pending magic link along with the
                        // code entry.
                        auth.clearEmailLink()
                    }
                },
                color = theme.accentOt.toColor(),
                fontSize = 13.5.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Hosts the email form on an AuthPage titled with the auth.pageTitle copy; onDone is passed
 * straight through to the form.
 */
@Composable
fun LoginScreen(
    auth: MemberAuthStore,
    locale: AppLocale,
    onBack: () -> Unit,
    onRegister: () -> Unit = {},
    onDone: () -> Unit,
    parchment: Parchment = LocalParchment.current,
) {
    AuthPage(locale = locale, title = SiteCopy.t("auth.pageTitle", locale), onBack = onBack, parchment = parchment) {
        EmailOtpForm(auth = auth, locale = locale, theme = parchment, onDone = onDone)
    }
}

@Composable
fun RegisterScreen(
    auth: MemberAuthStore,
    locale: AppLocale,
    onBack: () -> Unit,
    onRegister: () -> Unit = {},
    onDone: () -> Unit,
    parchment: Parchment = LocalParchment.current,
) {
    // Delegates every argument to LoginScreen, so registering shows the same email-code flow as
    // signing in.
    LoginScreen(auth = auth, locale = locale, onBack = onBack, onRegister = onRegister, onDone = onDone, parchment = parchment)
}

/**
 * Layers the parchment background under a full-size column. The column pads for the status bar and
 * keyboard, scrolls vertically, and then stacks the back button, the centred title and the given
 * content.
 */
@Composable
private fun AuthPage(
    locale: AppLocale,
    title: String,
    onBack: () -> Unit,
    parchment: Parchment,
    content: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        ParchmentBackground(parchment = parchment)
        // imePadding comes before verticalScroll, so when the keyboard opens the column shrinks
        // and the fields can still be scrolled into view.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(parchment.surface.toColor())
                        .border(1.dp, parchment.border.toColor(), CircleShape)
                        .clickableNoRipple(onBack),
                    contentAlignment = Alignment.Center,
                ) {
                    MaterialIcon("\uE5CB", 22f, parchment.ink.toColor())
                }
            }
            Text(
                locale.zh(title),
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                color = parchment.ink.toColor(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 32.sp,
            )
            Spacer(Modifier.height(24.dp))
            content()
        }
    }
}

/**
 * Renders a label and a single-line BasicTextField at least 50 dp tall. The decorationBox adds 14
 * dp side padding around the text, and isPassword switches on masking.
 */
@Composable
fun AuthField(
    label: String,
    value: String,
    onChange: (String) -> Unit,
    locale: AppLocale,
    theme: Parchment,
    keyboardType: KeyboardType,
    isPassword: Boolean = false,
) {
    Text(locale.zh(label), modifier = Modifier.padding(top = 10.dp), color = theme.muted.toColor(), fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp)
    Spacer(Modifier.height(8.dp))
    BasicTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(theme.surface.toColor())
            .border(1.dp, theme.borderStrong.toColor(), RoundedCornerShape(12.dp)),
        singleLine = true,
        textStyle = parchmentInputTextStyle(theme.ink.toColor(), fontSize = 17.sp, lineHeight = 24.sp),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        cursorBrush = SolidColor(theme.accentOt.toColor()),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.padding(horizontal = 14.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                innerTextField()
            }
        },
    )
}

/**
 * Passes the text through SiteCopy.localizeKnown again before display and shows it centred in a
 * fixed red, independent of the theme.
 */
@Composable
fun AuthErrorText(text: String, locale: AppLocale) {
    Text(
        SiteCopy.localizeKnown(text, locale),
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        color = Color(0xFFB42318),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        lineHeight = 19.sp,
    )
}

/**
 * Dims to 55% opacity and swaps the title for a spinner while loading. The click handler stays
 * attached, so callers must ignore taps themselves, as sendCode and verifyCode do with pending.
 */
@Composable
fun AuthSubmit(
    title: String,
    loading: Boolean,
    locale: AppLocale,
    theme: Parchment,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 18.dp)
            .heightIn(min = 50.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(theme.accentOt.toColor())
            .alpha(if (loading) 0.55f else 1f)
            .clickableNoRipple(onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.padding(12.dp).height(24.dp),
                color = Color(0xFFFFFBF4),
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                locale.zh(title),
                color = Color(0xFFFFFBF4),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 22.sp,
            )
        }
    }
}
