package me.talvevia.native_

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class MainActivityLambda71(
    val function: Function1<*, *>,
    val classId: Int
) : Function1<Any?, Any?> {
    /**
     * A null index is accepted because it is cast to Int?.
     */
    override fun invoke(p0: Any?): Any? {
        return when (classId) {
            else -> {
                val index = p0
                return onVerseNumberChange(function as (Int) -> Unit, index as Int?)
            }
        }
    }

}
