package me.talvevia.native_

import android.content.Context

import androidx.compose.runtime.MutableState

import me.talvevia.native_.data.RemoteBookNames

/**
 * Reads the translation once at call time, so later changes need another call.
 */
internal suspend fun rootScreenEnsureBookNames(context: Context, translation: MutableState<String>) =
    RemoteBookNames.ensure(context, translation.value)
