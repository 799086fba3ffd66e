package me.talvevia.native_

import android.content.Context
import androidx.compose.runtime.MutableState

/** Shared body for several MainActivity lambdas; [classId] selects which one runs. */
internal class OnboardingDoneOrSupportAction(private val context: Context, private val visible: MutableState<Boolean>, private val classId: Int) : () -> Any? {
    /**
     * Both bodies take the context and then the state; classId alone picks which one runs.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> onFinishOnboarding(context, visible)
        else -> onContactSupportFromMenu(context, visible)
    }
}
