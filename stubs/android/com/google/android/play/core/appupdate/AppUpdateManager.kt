// Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play Core is not served here): the
// app-store link for in-app updates, with the calls PlayUpdateGate makes.
package com.google.android.play.core.appupdate

import com.google.android.play.core.install.InstallStateUpdatedListener

interface AppUpdateManager {
    fun registerListener(listener: InstallStateUpdatedListener)

    fun unregisterListener(listener: InstallStateUpdatedListener)

    fun completeUpdate()
}
