package me.talvevia.native_

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope

import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BookRef

internal fun rootScreenAutoPlay(
    audio: ChapterAudioPlayer,
    targetBook: BookRef,
    targetChapter: Int,
    autoPlayPending: MutableState<Boolean>,
    currentSkipNext: State<() -> Unit>,
    translation: MutableState<String>,
    listenTarget: MutableState<Any?>,
    resolveAudioJob: MutableState<Any?>,
    appLocale: AppLocale,
    context: Context,
    bgAudioScope: CoroutineScope,
) {
    // Read before clearing so the pending flag is used only once and still reaches the loader.
    val wasPending = autoPlayPending.value
    autoPlayPending.value = false
    // Reads the state when skipped, so a newer skip handler takes effect without registering
    // again.
    audio.onSkipNext = { currentSkipNext.value() }
    rootScreenLoadChapterAudioNow(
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
