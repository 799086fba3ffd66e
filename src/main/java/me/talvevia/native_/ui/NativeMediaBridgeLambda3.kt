package me.talvevia.native_.ui

class NativeMediaBridgeLambda3(
    private val bridge: NativeMediaBridge,
    private val first: String,
    private val second: String,
    private val classId: Int,
) : Runnable {
    // classId picks which bridge callback this runnable forwards to.
    override fun run() {
        // Any classId besides 0 and 1 runs bridgeStringPairTask2; first and second keep their
        // order.
        when (classId) {
            0 -> bridgeStringPairTask0(bridge, first, second)
            1 -> bridgeStringPairTask1(bridge, first, second)
            else -> bridgeStringPairTask2(bridge, first, second)
        }
    }
}
