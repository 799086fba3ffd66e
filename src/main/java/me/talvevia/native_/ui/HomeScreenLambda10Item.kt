package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// Either builds the ambient row content (classId 0) or handles a progress tap.
internal class HomeScreen10Lambda1 private constructor(
    private val value: Any?,
    private val ink: Long,
    private val onSelect: (Any?) -> Any?,
    private val classId: Int,
) : (Any?) -> Any? {
    /**
     * The primary constructor is private, so each public form sets classId to match the type of
     * value; this form gives 1, a tap with an Offset.
     */
    constructor(value: MutableState<*>, onSelect: (Any?) -> Any?, ink: Long) : this(value, ink, onSelect, 1)

    /**
     * This form gives 0: value is the row text and p1 must be a LazyListScope.
     */
    constructor(value: String, ink: Long, onSelect: (Any?) -> Any?) : this(value, ink, onSelect, 0)

    override fun invoke(p1: Any?): Any? =
        when (classId) {
            0 -> HomeScreen10.ambientRowContent(value as String, ink, onSelect, p1 as LazyListScope)
            else -> DevotionalProgress1_4_1.onProgressTap(
                onSelect,
                ink,
                value as MutableState<*>,
                p1 as Offset,
            )
        }
}
