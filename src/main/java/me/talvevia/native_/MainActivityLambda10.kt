package me.talvevia.native_

/** Lifecycle observer of the MainActivity lambdas; one body remains, so [_k] selects nothing. */
internal class MainActivityLambda10(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val f3: Any?, private val _k: Int) : androidx.lifecycle.LifecycleEventObserver {
    /**
     * Every event reaches here and is forwarded unchanged.
     */
    override fun onStateChanged(owner: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) =
        onForegroundLifecycleEvent(f0 as me.talvevia.native_.data.AchievementStore, f1 as me.talvevia.native_.data.ReadingActivityStore, f2 as me.talvevia.native_.home.NatureHomePrefs, f3 as me.talvevia.native_.data.MemberReadingSyncEngine, owner, event)
}
