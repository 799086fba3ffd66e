package me.talvevia.native_

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.PlanPointer

/** Shared body for several MainActivity lambdas; [classId] selects which one runs. */
internal class PlanStepAction(private val onPlanOver: () -> Unit, private val pointers: List<PlanPointer>, private val planOver: MutableState<Boolean>, private val index: MutableIntState, private val classId: Int) : () -> Any? {
    /**
     * Both branches receive the same four fields in the same order; only classId chooses the body.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> planNext(onPlanOver, pointers, planOver, index)
        else -> planPrev(onPlanOver, pointers, planOver, index)
    }
}
