// Stand-in for com.google.android.play.core.install.model.InstallStatus (Play Core is not served here): the
// install status the app checks, with Play Core's value.
package com.google.android.play.core.install.model

object InstallStatus {
    const val DOWNLOADED = 11
}
