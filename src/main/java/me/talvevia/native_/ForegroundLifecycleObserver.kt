package me.talvevia.native_

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.ReadingActivityStore
import me.talvevia.native_.home.NatureHomePrefs

/** Lifecycle observer of the MainActivity lambdas; one body remains, so [classId] selects nothing. */
internal class ForegroundLifecycleObserver(private val achievements: Any?, private val activity: Any?, private val naturePrefs: Any?, private val syncEngine: Any?, private val classId: Int) : LifecycleEventObserver {
    /**
     * Every event reaches here and is forwarded unchanged.
     */
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) =
        onForegroundLifecycleEvent(achievements as AchievementStore, activity as ReadingActivityStore, naturePrefs as NatureHomePrefs, syncEngine as MemberReadingSyncEngine, owner, event)
}
