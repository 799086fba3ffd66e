/*
 * Consumes a one-shot auto-play request and starts loading the target chapter's audio, after
 * wiring the player's skip-next callback.
 */
package me.talvevia.native_

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.ScriptureTranslation

internal fun rootScreenAutoPlay(
    audio: ChapterAudioPlayer,
    targetBook: BookRef,
    targetChapter: Int,
    autoPlayPending: MutableState<Boolean>,
    currentSkipNext: State<() -> Unit>,
    translation: MutableState<ScriptureTranslation>,
    listenTarget: MutableState<Pair<String, Int>?>,
    resolveAudioJob: MutableState<Job?>,
    appLocale: AppLocale,
    context: Context,
    bgAudioScope: CoroutineScope,
) {
    // The flag is read before it is cleared, so this call still sees the request while any later
    // call passes false.
    val wasPending = autoPlayPending.value
    autoPlayPending.value = false
    // The lambda reads currentSkipNext.value only when invoked, so a later replacement of that
    // state takes effect without rewiring the player.
    audio.onSkipNext = { currentSkipNext.value() }
    loadChapterAudioNow(
        listenTarget,
        resolveAudioJob,
        appLocale,
        context,
        audio,
        bgAudioScope,
        translation,
        targetBook,
        targetChapter,
        translation.value,
        wasPending,
    )
}
