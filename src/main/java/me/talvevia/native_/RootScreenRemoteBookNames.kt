/*
 * Loads book names for the translation whose string the state currently holds, and yields null
 * when ScriptureTranslation.find matches nothing.
 */
package me.talvevia.native_

import android.content.Context

import androidx.compose.runtime.MutableState

import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.loadBookNames

internal suspend fun rootScreenEnsureBookNames(context: Context, translation: MutableState<String>) =
    ScriptureTranslation.find(translation.value)?.let { BibleCatalog.loadBookNames(context, it) }
