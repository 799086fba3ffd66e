/*
 * Clears the stored member session through authStore, or directly from shared preferences when
 * there is no store. The sign-out callback and the reply then run on the main thread.
 */
package me.talvevia.native_.ui

import android.content.Context
import org.json.JSONObject

internal suspend fun NativeMediaBridge.handleSignOut(callId: String) {
    val store = authStore
    if (store != null) {
        store.signOut()
    } else {
        // apply() writes to disk asynchronously, but the in-memory preferences show the removal at
        // once.
        appContext.getSharedPreferences("member-auth", Context.MODE_PRIVATE).edit()
            .remove("talvevia.mobile.member-session.v1").apply()
    }
    mainHandler.post { signOutAndReply(callId) }
}

// Runs on the main thread after the stored session has been removed.
internal fun NativeMediaBridge.signOutAndReply(callId: String) {
    onAuthSignOut?.invoke()
    resolveBridgeOk(callId, JSONObject().put("signedOut", true))
}
