package me.talvevia.native_

import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.TranslationPrefs

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class TranslationPickAction(
    val prefs: TranslationPrefs,
    val target: MutableState<*>,
    val other: MutableState<*>,
    val classId: Int
) : Function1<Any?, Any?> {
    /**
     * Both branches use the same captures and cast picked to a non-null ScriptureTranslation.
     * classId 0 calls onTranslationPicked; any other value calls onPendingTranslationPicked. The
     * pick goes into target; other is the translation kept beside it.
     */
    override fun invoke(picked: Any?): Any? {
        return when (classId) {
            0 -> {
                return onTranslationPicked(prefs, target as MutableState<ScriptureTranslation>, other as MutableState<ScriptureTranslation?>, picked as ScriptureTranslation)
            }


            else -> {
                return onPendingTranslationPicked(prefs, target as MutableState<ScriptureTranslation?>, other as MutableState<ScriptureTranslation>, picked as ScriptureTranslation)
            }
        }
    }

}
