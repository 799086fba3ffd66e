// Stand-in for com.google.android.play.core.appupdate.testing.FakeAppUpdateManager (Play Core is not served
// here): an app store that has no update for this app, so no update is ever downloaded and no listener is
// ever told of one; completeUpdate() has nothing to install.
package com.google.android.play.core.appupdate.testing

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener

class FakeAppUpdateManager(context: Context) : AppUpdateManager {
    private val listeners = LinkedHashSet<InstallStateUpdatedListener>()

    override fun registerListener(listener: InstallStateUpdatedListener) {
        listeners += listener
    }

    override fun unregisterListener(listener: InstallStateUpdatedListener) {
        listeners -= listener
    }

    override fun completeUpdate() {
        // Nothing was downloaded, so there is nothing to install.
    }
}
