package me.talvevia.native_

import androidx.compose.runtime.Composer
import me.talvevia.native_.update.ratePromptContent

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class MainActivityLambda73 : Function2<Any?, Any?, Any?> {
    constructor(p0: Int, p1: Int) {
        this.classId = p1
        this.captured0 = p0
    }

    /**
     * p0 must be a Composer and p1 an Int. The captured Int is passed first.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (classId) {
            else -> {
                val composer = p0 as Composer
                return ratePromptContent(captured0, composer, p1 as kotlin.Int)
            }
        }
    }

    val classId: Int
    val captured0: Int
}
