package me.talvevia.native_

import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine

/**
 * Prepares the reading sync for sign-out, then signs the member out.
 */
internal suspend fun rootScreenSignOutFirst(syncEngine: MemberReadingSyncEngine, auth: MemberAuthStore) {
    // Sync preparation runs first, while the member is still signed in.
    syncEngine.prepareSignOut()
    auth.signOut()
}
