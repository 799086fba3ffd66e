package me.talvevia.native_

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class MainActivityLambda71(
    val function: Function1<*, *>,
    val classId: Int
) : Function1<Any?, Any?> {
    /**
     * Branch 0 accepts a null index because it casts to Int?. The other branch casts to Int and
     * throws on null.
     */
    override fun invoke(p0: Any?): Any? {
        return when (classId) {
            0 -> {
                val index = p0
                return onIndexChanged(function, index as Int?)
            }
            else -> {
                val index = p0
                return pageChanged(function, index as Int)
            }
        }
    }

}
