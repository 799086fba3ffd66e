package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda22 private constructor(private val f0: androidx.compose.runtime.MutableState<*>, private val f1: android.content.Context, private val f2: me.talvevia.native_.data.AppLocale, private val f3: androidx.compose.runtime.MutableState<*>, private val _k: Int) : (Any?) -> Any? {
    /**
     * _k is fixed to 1, refState is stored as f0 and showReference as f3. Branch 1 passes f0
     * third, after context and locale.
     */
    constructor(context: android.content.Context, locale: me.talvevia.native_.data.AppLocale, refState: androidx.compose.runtime.MutableState<me.talvevia.native_.data.BookRef?>, showReference: androidx.compose.runtime.MutableState<Boolean>) : this(refState, context, locale, showReference, 1)
    /**
     * _k is fixed to 0 and the arguments keep field order, so p1 must then be a BookRef.
     */
    constructor(state: androidx.compose.runtime.MutableState<*>, context: android.content.Context, locale: me.talvevia.native_.data.AppLocale, state1: androidx.compose.runtime.MutableState<*>) : this(state, context, locale, state1, 0)
    override fun invoke(p1: Any?): Any? = when (_k) {
        0 -> mainLambda41(f0, f1, f2, f3, p1 as me.talvevia.native_.data.BookRef)
        else -> mainLambda42(f1, f2, f0, f3, p1 as kotlin.Boolean)
    }
}
