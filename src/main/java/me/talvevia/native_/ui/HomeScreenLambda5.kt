package me.talvevia.native_.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Shared body for semantics and tap handlers; the untyped slots are cast per classId.
internal class HomeScreenLambda5(
    private val ownerState: MutableState<*>,
    private val sourceState: State<*>,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val classId: Int,
) : (Any?) -> Any? {
    /**
     * Always sets classId to 1, the chapter-flow tap, whose casts match these parameter types.
     */
    constructor(
        sourceState: State<*>,
        second: ArrayList<*>,
        third: ArrayList<*>,
        fourth: State<*>,
        ownerState: MutableState<*>,
    ) : this(ownerState, sourceState, second, third, fourth, 1)

    /**
     * The slots are untyped, so a wrong classId and argument pairing throws ClassCastException
     * only when invoked. Casts to function types and ArrayList<Any> check only the erased class,
     * so a wrong arity or element type shows up later.
     */
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            // Here sourceState must be mutable and p1 a semantics receiver.
            0 ->
                homeScreenControlSemantics(
                    ownerState,
                    sourceState as MutableState<*>,
                    second as (Any?) -> Any?,
                    third as MutableIntState,
                    fourth as () -> Unit,
                    p1 as SemanticsPropertyReceiver,
                )
            1 ->
                ChapterFlowParagraph9_1.onTap(
                    sourceState,
                    second as ArrayList<Any>,
                    third as ArrayList<Any>,
                    fourth as State<*>,
                    ownerState,
                    p1 as Offset,
                )
            else -> chapterFlowParagraphTap(
                ownerState,
                sourceState as MutableState<*>,
                second as ArrayList<Any>,
                third as (Any, Any) -> Unit,
                fourth as ArrayList<Any>,
                p1 as Offset,
            )
        }
}
