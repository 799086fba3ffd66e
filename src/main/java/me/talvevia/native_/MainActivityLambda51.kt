package me.talvevia.native_

import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.TranslationPrefs

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class MainActivityLambda51(
    val prefs: TranslationPrefs,
    val state: MutableState<*>,
    val state1: MutableState<*>,
    val classId: Int
) : Function1<Any?, Any?> {
    /**
     * Both branches use the same captures and cast p0 to a non-null ScriptureTranslation. classId
     * 0 calls onTranslationPicked; any other value calls onPendingTranslationPicked.
     */
    override fun invoke(p0: Any?): Any? {
        return when (classId) {
            0 -> {
                val translation = p0
                return onTranslationPicked(prefs, state as MutableState<ScriptureTranslation>, state1 as MutableState<ScriptureTranslation?>, translation as ScriptureTranslation)
            }


            else -> {
                val translation = p0
                return onPendingTranslationPicked(prefs, state as MutableState<ScriptureTranslation?>, state1 as MutableState<ScriptureTranslation>, translation as ScriptureTranslation)
            }
        }
    }

}
