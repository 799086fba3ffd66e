// Stand-in for com.google.android.play.core.install.InstallState (Play Core is not served here): the state of an
// in-app update download/install.
package com.google.android.play.core.install

abstract class InstallState {
    abstract fun installStatus(): Int
}
