package me.talvevia.native_

import android.os.Handler
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import me.talvevia.native_.ui.ShellTab

/** Shared body for several MainActivity lambdas; [classId] selects which one runs. */
internal class PackSwapAction(private val ownerOrHandler: Any?, private val tabState: MutableState<ShellTab>, private val reloadKeyState: MutableIntState, private val pendingState: MutableState<Boolean>, private val classId: Int) : (Any?) -> Any? {
    /**
     * With classId 0, ownerOrHandler must be a LifecycleOwner and p1 a DisposableEffectScope.
     * Otherwise ownerOrHandler must be a Handler and p1 a String.
     */
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> (p1 as DisposableEffectScope).packSwapEffect(ownerOrHandler as LifecycleOwner, tabState, reloadKeyState, pendingState)
        else -> onPackReadyToSwap(ownerOrHandler as Handler, tabState, reloadKeyState, pendingState, p1 as String)
    }
}
