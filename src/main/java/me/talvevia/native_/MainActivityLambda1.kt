package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda1(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val _k: Int) : () -> Any? {
    /**
     * The MusicPlayer goes into f1 and third into f2, the reverse of the parameter order. Branches
     * 0 and else both cast f1 to MusicPlayer.
     */
    constructor(first: Any?, third: Any?, player: me.talvevia.native_.audio.MusicPlayer, kind: Int) : this(first, player, third, kind)
    override fun invoke(): Any? = when (_k) {
        0 -> onChapterAudioWillPlay(f0 as me.talvevia.native_.audio.DevotionalPlayer, f1 as me.talvevia.native_.audio.MusicPlayer, f2 as me.talvevia.native_.home.HomeVerseController)
        else -> onDevotionalWillPlay(f0 as me.talvevia.native_.audio.ChapterAudioPlayer, f2 as me.talvevia.native_.home.HomeVerseController, f1 as me.talvevia.native_.audio.MusicPlayer)
    }
}
