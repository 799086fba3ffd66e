package me.talvevia.native_

import androidx.compose.runtime.Composer
import me.talvevia.native_.update.ratePromptContent

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class RatePromptHost : Function2<Any?, Any?, Any?> {
    constructor(captured: Int, classId: Int) {
        this.classId = classId
        this.captured = captured
    }

    /**
     * composer must be a Composer and changed an Int. The captured Int is passed first.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        when (classId) {
            else -> {
                return ratePromptContent(captured, composer as Composer, changed as Int)
            }
        }
    }

    val classId: Int
    val captured: Int
}
