package me.talvevia.native_.ui

import org.json.JSONObject

class NativeMediaBridgeLambda10(
    private val value: String,
    private val bridge: NativeMediaBridge,
    private val json: JSONObject,
    private val classId: Int,
) : Runnable {
    /**
     * Argument order alone selects the callback: (value, bridge, json) means classId 0.
     */
    constructor(value: String, bridge: NativeMediaBridge, json: JSONObject) : this(value, bridge, json, 0)

    /**
     * The order (bridge, json, value) means classId 1.
     */
    constructor(bridge: NativeMediaBridge, json: JSONObject, value: String) : this(value, bridge, json, 1)

    constructor(json: JSONObject, bridge: NativeMediaBridge, value: String, classId: Int) :
        this(value, bridge, json, classId)

    // classId picks which bridge callback this runnable forwards to.
    override fun run() {
        // Ids above 7, and negative ids, all reach bridgeJsonTask8.
        when (classId) {
            0 -> bridgeJsonTask0(value, bridge, json)
            1 -> bridgeJsonTask1(value, bridge, json)
            2 -> bridgeJsonTask2(value, bridge, json)
            3 -> bridgeJsonTask3(value, bridge, json)
            4 -> bridgeJsonTask4(value, bridge, json)
            5 -> bridgeJsonTask5(value, bridge, json)
            6 -> bridgeJsonTask6(value, bridge, json)
            7 -> bridgeJsonTask7(value, bridge, json)
            else -> bridgeJsonTask8(value, bridge, json)
        }
    }
}
