package me.talvevia.native_.ui

class NativeMediaBridgeLambda1(
    private val bridge: NativeMediaBridge,
    private val value: Int,
    private val classId: Int,
) : Runnable {
    // classId picks which bridge callback this runnable forwards to.
    override fun run() {
        // Any classId other than 0 runs bridgeIntTask1; no value is rejected.
        when (classId) {
            0 -> bridgeIntTask0(bridge, value)
            else -> bridgeIntTask1(bridge, value)
        }
    }
}
