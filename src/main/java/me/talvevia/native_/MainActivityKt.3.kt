package me.talvevia.native_

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.LoadedVerse
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.ScriptureDatabase
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.TranslationPrefs
import me.talvevia.native_.data.VerseBookmarkStore
import me.talvevia.native_.data.VerseHighlightStore
import me.talvevia.native_.data.XrefTarget
import me.talvevia.native_.data.name
import me.talvevia.native_.ui.OnboardingPrefs
import me.talvevia.native_.ui.VerseSharePayload
import me.talvevia.native_.ui.VerseShareText
import me.talvevia.native_.ui.appVersionLabel

private fun onReminderToggle(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    locale: AppLocale,
    reminderOn: MutableState<Boolean>,
    reminderError: MutableState<String?>
) {
    // Turning the reminder off passes the stored hour and minute, so the saved time is kept.
    if (reminderOn.value) {
        ReadingReminder.apply(
            context,
            false,
            ReadingReminder.hour(context),
            ReadingReminder.minute(context)
        )
        reminderOn.value = false
    } else if (!ReadingReminder.canNotify(context) && Build.VERSION.SDK_INT >= 33) {
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        // apply returns whether the reminder was actually enabled. A false result leaves the
        // toggle off and shows the denial message.
        reminderOn.value = ReadingReminder.apply(
            context,
            true,
            ReadingReminder.hour(context),
            ReadingReminder.minute(context)
        )
        if (!reminderOn.value) reminderError.value =
            SiteCopy.t("native.reminderDenied", locale)
    }
}

private fun onOpenTimePicker(
    settingsOpen: MutableState<Boolean>,
    timePickerOpen: MutableState<Boolean>
) {
    // Settings closes as the time picker opens, so the two are never both open.
    settingsOpen.value = false
    timePickerOpen.value = true
}

private fun onCheckForUpdates(
    context: Context,
    locale: AppLocale,
    scope: CoroutineScope,
    updateChecking: MutableState<Boolean>,
    updateResult: MutableState<String?>,
    updateStatus: MutableState<String?>,
    updateProgress: MutableIntState,
    updateAvailable: MutableState<String?>
) {
    // This is a re-entry guard. updateChecking is set before the coroutine starts, so a second tap
    // while a check runs starts nothing.
    if (updateChecking.value) return

    val current = appVersionLabel(context)
    updateChecking.value = true
    updateStatus.value = "$current \u00b7 ${SiteCopy.t("native.updateChecking", locale)}"
    scope.launch {
        checkForUpdate(
            current,
            context = context,
            locale = locale,
            updateChecking = updateChecking,
            updateResult = updateResult,
            updateStatus = updateStatus,
            updateProgress = updateProgress,
            updateAvailable = updateAvailable
        )
    }
}

private fun onOpenSyncPanel(
    settingsOpen: MutableState<Boolean>,
    syncOpen: MutableState<Boolean>
) {
    // Settings closes as the sync panel opens, so the two are never both open.
    settingsOpen.value = false
    syncOpen.value = true
}

private fun onCloseSettings(settingsOpen: MutableState<Boolean>) {
    settingsOpen.value = false
}

private fun onSearchSubmit(
    searchQuery: MutableState<String?>,
    searchOpen: MutableState<Boolean>,
    it: String
) {
    searchQuery.value = it
    searchOpen.value = false
}

private fun onOpenSearch(searchOpen: MutableState<Boolean>) {
    searchOpen.value = true
}

private fun onCloseSearch(
    highlightOpen: MutableState<Boolean>,
    searchOpen: MutableState<Boolean>
) {
    highlightOpen.value = false
    searchOpen.value = false
}

private fun onReminderTimeSet(
    context: Context,
    locale: AppLocale,
    timePickerOpen: MutableState<Boolean>,
    reminderOn: MutableState<Boolean>,
    reminderLabel: MutableState<String>,
    reminderError: MutableState<String?>,
    hour: Int,
    minute: Int
) {
    timePickerOpen.value = false
    // Picking a time always tries to enable the reminder. The label is read back from
    // ReadingReminder afterwards rather than built from hour and minute.
    reminderOn.value = ReadingReminder.apply(
        context,
        true,
        hour,
        minute
    )
    reminderLabel.value = ReadingReminder.timeLabel(context)
    if (!reminderOn.value) reminderError.value =
        SiteCopy.t("native.reminderDenied", locale)
}

private fun onCancelTimePicker(timePickerOpen: MutableState<Boolean>) {
    timePickerOpen.value = false
}

private fun onSyncNow(
    scope: CoroutineScope,
    syncOpen: MutableState<Boolean>,
    store: MemberAuthStore,
    engine: MemberReadingSyncEngine,
    locale: AppLocale,
    syncStatus: MutableState<String?>
) {
    // The panel closes before the sync starts, and progress is reported through syncStatus.
    syncOpen.value = false
    scope.launch { syncMembers(store, engine, locale, syncStatus) }
}

private fun onCloseSync(syncOpen: MutableState<Boolean>) {
    syncOpen.value = false
}

private fun onFinishOnboarding(
    context: Context,
    onboardingVisible: MutableState<Boolean>
) {
    // Completion is saved before the overlay is hidden.
    OnboardingPrefs.complete(context)
    onboardingVisible.value = false
}

private fun onNavigateBook(
    ref: BookRef,
    verseMenuOpen: MutableState<Boolean>,
    pendingBook: MutableState<BookRef?>,
    compareOpen: MutableState<Boolean>,
    selectionMode: MutableState<Boolean>,
    pendingTriple: MutableState<Triple<BookRef, Int, Int>?>,
    targetVerse: MutableState<Int?>,
    pendingText: MutableState<String?>,
    pendingNote: MutableState<String?>,
    chapter: MutableState<Int>,
    book: MutableState<BookRef>,
    bookTarget: MutableState<BookRef?>,
    bookPickerOpen: MutableState<Boolean>,
    chapterNumber: Int
) {
    // Navigating clears every transient reading state (menus, compare, selection, return point,
    // target verse, pending text and note), so nothing from the previous chapter carries over.
    verseMenuOpen.value = false
    pendingBook.value = null
    compareOpen.value = false
    selectionMode.value = false
    pendingTriple.value = null
    targetVerse.value = null
    pendingText.value = null
    pendingNote.value = null
    chapter.value = chapterNumber
    book.value = ref
    bookTarget.value = null
    bookPickerOpen.value = false
}

/**
 * This resets the same state as onNavigateBook, but takes its book from the picker.
 */
private fun onNavigateBookFromPicker(
    verseMenuOpen: MutableState<Boolean>,
    pendingBook: MutableState<BookRef?>,
    compareOpen: MutableState<Boolean>,
    selectionMode: MutableState<Boolean>,
    pendingTriple: MutableState<Triple<BookRef, Int, Int>?>,
    targetVerse: MutableState<Int?>,
    pendingText: MutableState<String?>,
    pendingNote: MutableState<String?>,
    chapter: MutableState<Int>,
    book: MutableState<BookRef>,
    bookTarget: MutableState<BookRef?>,
    bookPickerOpen: MutableState<Boolean>,
    targetBook: BookRef,
    chapterNumber: Int
) {
    verseMenuOpen.value = false
    pendingBook.value = null
    compareOpen.value = false
    selectionMode.value = false
    pendingTriple.value = null
    targetVerse.value = null
    pendingText.value = null
    pendingNote.value = null
    chapter.value = chapterNumber
    book.value = targetBook
    bookTarget.value = null
    bookPickerOpen.value = false
}

private fun onClearBookTarget(
    bookTarget: MutableState<BookRef?>,
    bookPickerOpen: MutableState<Boolean>
) {
    bookTarget.value = null
    bookPickerOpen.value = false
}

private fun onTranslationPicked(
    prefs: TranslationPrefs,
    translation: MutableState<ScriptureTranslation>,
    pendingTranslation: MutableState<ScriptureTranslation?>,
    it: ScriptureTranslation
) {
    translation.value = it
    // prefs.save stores the main and pending translations together, so changing one rewrites the
    // pair with the other's current value.
    prefs.save(it, pendingTranslation.value)
}

private fun onPendingTranslationPicked(
    prefs: TranslationPrefs,
    pendingTranslation: MutableState<ScriptureTranslation?>,
    translation: MutableState<ScriptureTranslation>,
    chosen: ScriptureTranslation?
) {
    pendingTranslation.value = chosen
    prefs.save(translation.value, chosen)
}

private fun onCloseTranslationMenu(translationMenuOpen: MutableState<Boolean>) {
    translationMenuOpen.value = false
}

private fun onDismissVerseSelection(selectedVerse: MutableState<LoadedVerse?>) {
    selectedVerse.value = null
}

private fun onHighlightVerse(
    store: VerseHighlightStore,
    ref: BookRef,
    verse: LoadedVerse,
    translationState: MutableState<ScriptureTranslation>,
    chapterState: MutableState<Int>,
    selectedVerseState: MutableState<LoadedVerse?>,
    color: String?
) {
    store.setColor(
        translationState.value.id,
        ref.id,
        chapterState.value,
        verse.number,
        color
    )
    selectedVerseState.value = null
}

private fun onCopyVerse(
    context: Context,
    ref: BookRef,
    locale: AppLocale,
    verse: LoadedVerse,
    toastLocale: AppLocale,
    chapterState: MutableState<Int>,
    toastState: MutableState<String?>,
    selectedVerseState: MutableState<LoadedVerse?>
) {
    copyText(
        context,
        VerseShareText.clipboard(
            ref.name(locale),
            chapterState.value,
            verse.number,
            verse.text
        )
    )
    toastState.value = SiteCopy.t("pages.read.verseCopied", toastLocale)
    selectedVerseState.value = null
}

private fun onToggleBookmark(
    store: VerseBookmarkStore,
    ref: BookRef,
    locale: AppLocale,
    verse: LoadedVerse,
    context: Context,
    toastLocale: AppLocale,
    chapterState: MutableState<Int>,
    translationState: MutableState<ScriptureTranslation>,
    toastState: MutableState<String?>,
    selectedVerseState: MutableState<LoadedVerse?>
) {
    val saved = store.toggle(
        translationState.value.id,
        ref.id,
        chapterState.value,
        verse.number
    )
    // Only a newly saved bookmark is copied to the clipboard; removing one copies nothing.
    if (saved) {
        copyText(
            context,
            VerseShareText.clipboard(
                ref.name(locale),
                chapterState.value,
                verse.number,
                verse.text
            )
        )
    }
    toastState.value = SiteCopy.t(
        if (saved) "pages.read.verseBookmarkSaved" else "pages.read.verseBookmarkRemoved",
        toastLocale
    )
    selectedVerseState.value = null
}

private fun onShareVerse(
    ref: BookRef,
    locale: AppLocale,
    verse: LoadedVerse,
    translationLocale: AppLocale,
    chapterState: MutableState<Int>,
    translationState: MutableState<ScriptureTranslation>,
    sharePayloadState: MutableState<VerseSharePayload?>,
    selectedVerseState: MutableState<LoadedVerse?>
) {
    // The reference reads "<book> <chapter>:<verse>", for example chapter 3, verse 16 gives "…
    // 3:16". The label uses the translation's locale, and the text is trimmed.
    sharePayloadState.value = VerseSharePayload(
        "${ref.name(locale)} ${chapterState.value}:${verse.number}",
        translationState.value.label(translationLocale),
        verse.text.trim()
    )
    selectedVerseState.value = null
}

private fun onSelectVerse(
    verse: LoadedVerse,
    selectedVersesState: MutableState<Set<Int>>,
    selectedVerseState: MutableState<LoadedVerse?>
) {
    // Entering selection mode replaces any earlier selection with just this verse.
    selectedVersesState.value = setOf(verse.number)
    selectedVerseState.value = null
}

private fun onDismissVerseActions(selectedVerseState: MutableState<LoadedVerse?>) {
    selectedVerseState.value = null
}

private fun onCopyVerseFromMenu(
    locale: AppLocale,
    toastState: MutableState<String?>
) {
    toastState.value = SiteCopy.t("pages.read.verseCopied", locale)
}

private fun onClearSharePayload(sharePayloadState: MutableState<VerseSharePayload?>) {
    sharePayloadState.value = null
}

private fun onCopySelectedVerses(
    context: Context,
    bookName: (BookRef) -> String,
    ref: BookRef,
    locale: AppLocale,
    translationState: MutableState<ScriptureTranslation>,
    chapterState: MutableState<Int>,
    selectedVersesState: MutableState<Set<Int>>,
    toastLocale: AppLocale,
    toastState: MutableState<String?>
) {
    val current = ScriptureDatabase.open(context, translationState.value.id)
    val book = bookName(ref)
    // A chapter that fails to load is treated as empty.
    val versesToCopy = current?.runCatching { loadChapter(ref.id, chapterState.value) }
        ?.getOrDefault(emptyList())
        .orEmpty()

    // Numbers are sorted so the copied lines follow verse order, not the order they were selected
    // in. Numbers with no verse in the loaded chapter are dropped, and a missing database gives an
    // empty chapter.
    val text = selectedVersesState.value.sorted()
        .mapNotNull { number ->
            val verse = versesToCopy.firstOrNull { it.number == number } ?: return@mapNotNull null
            "$book ${chapterState.value}:$number ${toastLocale.zh(verse.text)}"
        }
    // When no selected number matches a loaded verse, nothing is copied and no toast is shown. The
    // selection is still cleared below.
    if (text.isNotEmpty()) {
        copyText(context, text.joinToString("\n"))
        val copied = selectedVersesState.value.size.toString()
        toastState.value = SiteCopy.f(
            "pages.read.verseSelectionCopied",
            mapOf("count" to copied),
            locale
        )
    }
    selectedVersesState.value = emptySet()
}

private fun onClearSelectedVerses(selectedVersesState: MutableState<Set<Int>>) {
    selectedVersesState.value = emptySet()
}

private fun loadXrefText(
    context: Context,
    translationState: MutableState<ScriptureTranslation>,
    ref: XrefTarget
): String? {
    val database = ScriptureDatabase.open(context, translationState.value.id)
    // The database is closed in finally even when loadChapter throws. This returns null when the
    // database does not open or the chapter has no verseStart.
    return try {
        database?.loadChapter(ref.bookId, ref.chapter)
            ?.firstOrNull { it.number == ref.verseStart }
            ?.text
    } finally {
        database?.close()
    }
}

private fun onXrefClick(
    pendingVerseState: MutableState<Int?>,
    currentBook: BookRef,
    chapterState: MutableState<Int>,
    pendingTripleState: MutableState<Triple<BookRef, Int, Int>?>,
    pendingTextState: MutableState<String?>,
    targetVerseState: MutableState<Int?>,
    bookState: MutableState<BookRef>,
    ref: XrefTarget
) {
    // The pending verse is read and cleared before the book lookup, so it is discarded even when
    // the catalog has no book for ref.bookId.
    val verse = pendingVerseState.value
    pendingVerseState.value = null
    BibleCatalog.book(ref.bookId)?.let { target ->
        verse?.let {
            // The return point (book, chapter, verse) is recorded only when a verse was pending.
            pendingTripleState.value = Triple(currentBook, chapterState.value, it)
        }
        pendingTextState.value = null
        // Target verse and chapter are set before the book, so every reading-position field holds
        // the new target once the book changes.
        targetVerseState.value = ref.verseStart
        chapterState.value = ref.chapter
        bookState.value = target
    }
}

private fun onClearPendingVerse(pendingVerseState: MutableState<Int?>) {
    pendingVerseState.value = null
}

private fun onCloseAbout(aboutOpen: MutableState<Boolean>) {
    aboutOpen.value = false
}

private fun onVerseNumberChange(onChange: (Int) -> Unit, it: Int?) {
    // A missing verse number is passed on as 0.
    onChange((it ?: 0))
}

private fun onCloseMenu(menuOpen: MutableState<Boolean>) {
    menuOpen.value = false
}
