package me.talvevia.native_

/** Shared lifecycle observer for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda10(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val f3: Any?, private val _k: Int) : androidx.lifecycle.LifecycleEventObserver {
    /**
     * Every event reaches here. _k 0 forwards each one unchanged; any other value runs the
     * result-registration logic below.
     */
    override fun onStateChanged(owner: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) = when (_k) {
        0 -> mainLambda05(f0 as me.talvevia.native_.data.AchievementStore, f1 as me.talvevia.native_.data.ReadingActivityStore, f2 as me.talvevia.native_.home.NatureHomePrefs, f3 as me.talvevia.native_.data.MemberReadingSyncEngine, owner, event)
        else -> {
            // Result registration: deliver pending results on start, detach on stop, unregister on destroy
            run {
                val registry = f0 as androidx.activity.result.ActivityResultRegistry
                val key = f1 as String
                val callback = f2 as androidx.activity.result.ActivityResultCallback<*>
                val contract = f3 as androidx.activity.result.contract.ActivityResultContract<*, *>
                val pendingResults = registry.pendingResults
                val keyToCallback = registry.keyToCallback
                val parsedPendingResults = registry.parsedPendingResults
                val callbackResult: Any?
                if (androidx.lifecycle.Lifecycle.Event.ON_START == event) {
                    // The callback is registered before pending results are delivered, so it is
                    // already in keyToCallback during delivery.
                    keyToCallback.put(key, androidx.activity.result.ActivityResultRegistry.CallbackAndContract(contract, callback))
                    if (parsedPendingResults.containsKey(key)) {
                        val parsedPendingResult: Any? = parsedPendingResults[key]
                        // The parsed result is removed before the callback runs. Each stored
                        // result is handed over at most once, even if the callback throws.
                        parsedPendingResults.remove(key)
                        (callback as androidx.activity.result.ActivityResultCallback<Any?>).onActivityResult(parsedPendingResult)
                    }
                    // Raw results still held in pendingResults are parsed by the contract here.
                    // This runs after any already-parsed result for the same key.
                    val undispatchedResult: androidx.activity.result.ActivityResult? = pendingResults.getParcelable<androidx.activity.result.ActivityResult>(key)
                    if (undispatchedResult != null) {
                        pendingResults.remove(key)
                        callbackResult = contract.parseResult(undispatchedResult.resultCode, undispatchedResult.data)
                        (callback as androidx.activity.result.ActivityResultCallback<Any?>).onActivityResult(callbackResult)
                    }
                } else {
                    if (androidx.lifecycle.Lifecycle.Event.ON_STOP == event) {
                        // ON_STOP only detaches the callback. The key stays registered, so a later
                        // ON_START can reattach it.
                        keyToCallback.remove(key)
                        return@run
                    }
                    if (androidx.lifecycle.Lifecycle.Event.ON_DESTROY != event) return@run
                    // Only ON_DESTROY unregisters the key. Events such as ON_PAUSE or ON_RESUME
                    // fall through with no effect.
                    registry.unregister(key)
                }
            }
        }
    }
}
