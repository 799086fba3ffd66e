package me.talvevia.native_

import android.content.Context
import androidx.compose.runtime.MutableState

/** Shared body for several MainActivity lambdas; [kind] selects which one runs. */
internal class OnboardingDoneOrSupportAction(private val context: Context, private val visible: MutableState<Boolean>, private val kind: Int) : () -> Any? {
    /**
     * Both bodies take the context and then the state; kind alone picks which one runs.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> onFinishOnboarding(context, visible)
        else -> onContactSupportFromMenu(context, visible)
    }
}
