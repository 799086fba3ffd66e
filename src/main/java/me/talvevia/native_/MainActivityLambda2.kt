package me.talvevia.native_

/** MainActivity lambda that unducks music when chapter audio stops; one body remains, so [_k] selects nothing. */
internal class MainActivityLambda2(private val f0: me.talvevia.native_.audio.MusicPlayer, private val _k: Int) : () -> Any? {
    override fun invoke(): Any? = onChapterAudioStopped(f0)
}
