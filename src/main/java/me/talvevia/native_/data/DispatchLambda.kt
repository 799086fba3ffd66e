package me.talvevia.native_.data

class DispatchLambda(val classId: Int) : () -> Any? {
    /**
     * Any classId other than 0 to 4, including negative values, falls through to
     * ScriptureDatabase.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> MusicVisuals.sgcCfmAD3nYCzyIW7JrHBOHC4Ls()
        1 -> AchievementStore.s_6T0pSR6dTyUa0k9jhKdZXolCk()
        2 -> AchievementStore.hZutrDdnOHK9iLKa7vziE0LVf9A()
        3 -> EndpointsStore.Wn9z9fA74hh9qIk4sA_ZiZh9CNo()
        4 -> MemberReadingSyncEngine.gih9COYr0l8swIkE8wEsI8GaBkA()
        else -> ScriptureDatabase.RxDE93lljlk4JCVDwGoJex9dnXo()
    }
}
