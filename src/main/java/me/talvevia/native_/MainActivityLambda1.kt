package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda1(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val _k: Int) : () -> Any? {
    /**
     * The MusicPlayer goes into f1 and third into f2, the reverse of the parameter order. Branches
     * 0, 1 and else all cast f1 to MusicPlayer.
     */
    constructor(first: Any?, third: Any?, player: me.talvevia.native_.audio.MusicPlayer, kind: Int) : this(first, player, third, kind)
    override fun invoke(): Any? = when (_k) {
        0 -> mainLambda01(f0 as me.talvevia.native_.audio.DevotionalPlayer, f1 as me.talvevia.native_.audio.MusicPlayer, f2 as me.talvevia.native_.home.HomeVerseController)
        // Branch 1 reads f2 before f1. The player order in the call differs from the field order.
        1 -> rootScreen19Lambda(f0 as me.talvevia.native_.audio.DevotionalPlayer, f2 as me.talvevia.native_.audio.ChapterAudioPlayer, f1 as me.talvevia.native_.audio.MusicPlayer)
        2 -> rootScreen26Lambda(f0 as kotlinx.coroutines.CoroutineScope, f1 as me.talvevia.native_.data.MemberReadingSyncEngine, f2 as me.talvevia.native_.data.MemberAuthStore)
        3 -> mainLambda02(f0 as me.talvevia.native_.audio.DevotionalPlayer, f1 as androidx.compose.runtime.MutableState<Boolean>, f2 as androidx.compose.runtime.MutableState<Boolean>)
        4 -> mainLambda03(f0 as me.talvevia.native_.data.LoadedVerse, f1 as androidx.compose.runtime.MutableState<Boolean>, f2 as androidx.compose.runtime.MutableState<Boolean>)
        else -> mainLambda04(f0 as me.talvevia.native_.audio.ChapterAudioPlayer, f2 as me.talvevia.native_.home.HomeVerseController, f1 as me.talvevia.native_.audio.MusicPlayer)
    }
}
