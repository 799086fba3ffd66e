package me.talvevia.native_

import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine

/**
 * Prepares the reading sync for sign-out, then signs the member out.
 */
internal suspend fun rootScreenSignOutSecond(syncEngine: MemberReadingSyncEngine, auth: MemberAuthStore) {
    // If prepareSignOut throws, signOut is never reached and the member stays signed in.
    syncEngine.prepareSignOut()
    auth.signOut()
}
