package me.talvevia.native_

import me.talvevia.native_.data.LoadedVerse

/**
 * One chapter's reader data: the loaded verses, cross-ref targets and contrast focus,
 * plus its loading/failed state.
 */
internal data class ChapterData(
    val verses: List<LoadedVerse> = emptyList(),
    /** Cross-ref targets. */
    val xrefs: Set<Int> = emptySet(),
    /** id -> teaching-contrast focus. */
    val contrast: Map<Int, String> = emptyMap(),
    val loading: Boolean = false,
    val failed: Boolean = false,
)
