package me.talvevia.native_.ui

import android.content.Intent

class NativeMediaBridgeLambda2(
    private val bridge: NativeMediaBridge,
    private val value: Any,
    private val classId: Int,
) : Runnable {
    // classId picks which bridge callback this runnable forwards to.
    override fun run() {
        // value is cast per classId, so a wrong type throws ClassCastException in run. Ids outside
        // 0 to 4 expect an Intent.
        when (classId) {
            0 -> bridgeStringTask0(bridge, value as String)
            1 -> bridge.signOutAndReply(value as String)
            2 -> bridgeStringTask2(bridge, value as String)
            3 -> bridgeStringTask3(bridge, value as String)
            4 -> bridgeStringTask4(bridge, value as String)
            else -> bridgeIntentTask(bridge, value as Intent)
        }
    }
}
