// Stand-in for com.google.android.play.core.install.InstallStateUpdatedListener (Play Core is not served here):
// told of each change of an in-app update's install state.
package com.google.android.play.core.install

fun interface InstallStateUpdatedListener {
    fun onStateUpdate(state: InstallState)
}
