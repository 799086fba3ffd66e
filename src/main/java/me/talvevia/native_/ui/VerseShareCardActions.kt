package me.talvevia.native_.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.data.AppLocale

/** Renders the card in the style [darkCard] holds, opens the share chooser, then closes the sheet. */
suspend fun shareVerseCard(context: Context, onClose: () -> Unit, payload: VerseSharePayload, darkCard: MutableState<Boolean>) {
    val uri = withContext(Dispatchers.Default) { renderSharePng(context, payload, darkCard.value) }
    if (uri != null) bridgeShare(context, AppLocale.pick("圣经书签", "Bible Bookmark"), uri, "image/png")
    onClose()
}

/** The share button's click. */
fun launchShareVerseCard(scope: CoroutineScope, context: Context, onClose: () -> Unit, payload: VerseSharePayload, darkCard: MutableState<Boolean>) {
    scope.launch { shareVerseCard(context, onClose, payload, darkCard) }
}

/** "Copy Text Only": copies "reference text", reports it, and closes the sheet. */
fun copyVerseText(context: Context, payload: VerseSharePayload, playback: () -> Unit, onDismiss: () -> Unit) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("verse", "${payload.reference} ${payload.text}"))
    playback()
    onDismiss()
}

/** The light/dark card chip. */
fun setDarkCard(darkCard: MutableState<Boolean>, value: Boolean) {
    darkCard.value = value
}
