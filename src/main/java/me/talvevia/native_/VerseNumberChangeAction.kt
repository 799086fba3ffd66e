package me.talvevia.native_

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class VerseNumberChangeAction(
    val onChange: Function1<*, *>,
    val classId: Int
) : Function1<Any?, Any?> {
    /**
     * A null number is accepted because it is cast to Int?.
     */
    override fun invoke(number: Any?): Any? {
        return when (classId) {
            else -> {
                return onVerseNumberChange(onChange as (Int) -> Unit, number as Int?)
            }
        }
    }

}
