package me.talvevia.native_

import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.BookRef

class PickerBookNavigateAction(
    val ref: BookRef,
    val verseMenuOpen: MutableState<*>,
    val pendingBook: MutableState<*>,
    val compareOpen: MutableState<*>,
    val selectionMode: MutableState<*>,
    val pendingTriple: MutableState<*>,
    val targetVerse: MutableState<*>,
    val pendingText: MutableState<*>,
    val pendingNote: MutableState<*>,
    val chapter: MutableState<*>,
    val book: MutableState<*>,
    val bookTarget: MutableState<*>,
    val bookPickerOpen: MutableState<*>
) : Function1<Any?, Any?> {
    /**
     * ref is declared first but passed last, after the twelve states. chapterNumber must be a
     * non-null Int.
     */
    override fun invoke(chapterNumber: Any?): Any? {
        return onNavigateBookFromPicker(
            verseMenuOpen as MutableState<Boolean>, pendingBook as MutableState<BookRef?>, compareOpen as MutableState<Boolean>,
            selectionMode as MutableState<Boolean>, pendingTriple as MutableState<Triple<BookRef, Int, Int>?>, targetVerse as MutableState<Int?>,
            pendingText as MutableState<String?>, pendingNote as MutableState<String?>, chapter as MutableState<Int>,
            book as MutableState<BookRef>, bookTarget as MutableState<BookRef?>, bookPickerOpen as MutableState<Boolean>, ref, chapterNumber as Int,
        )
    }
}
