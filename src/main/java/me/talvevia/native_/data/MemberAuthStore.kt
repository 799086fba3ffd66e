package me.talvevia.native_.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Member sign-in state. The session persists in SharedPreferences;
 * server calls go through TalveViaSyncClient.
 */
class MemberAuthStore(context: Context) {
    private val sp = context.applicationContext
        .getSharedPreferences("member-auth", Context.MODE_PRIVATE)

    /**
     * neverEqualPolicy makes every assignment notify observers, even when the new value equals the
     * old one.
     */
    var user by mutableStateOf<MemberUser?>(null, neverEqualPolicy())
        private set
    private val sessionState = MemberSessionState()
    /** Serializes session verification and local renames. */
    private val refreshMutex = Mutex()
    var isAdmin by mutableStateOf(false, neverEqualPolicy())
        private set
    /** Pick shown with a pending email link; null when no link is pending. */
    var emailLinkPick by mutableStateOf<Int?>(null, neverEqualPolicy())
        private set

    private var emailLinkPendingId: String? = null

    private val session: MemberSession? get() = sessionState.session

    init {
        // Device id is generated once and kept in prefs.
        val deviceId = sp.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID()
            .toString().also { sp.edit().putString(KEY_DEVICE_ID, it).apply() }
        TalveViaSyncClient.deviceId = deviceId

        // A stored session that is absent or fails to parse is removed from prefs.
        sp.getString("talvevia.mobile.member-session.v1", null)?.let { MemberAuthRules.parseSession(it) }
            ?.also {
                sessionState.replace(it)
                user = it.user
                isAdmin = it.user.isAdmin ?: sp.getBoolean(adminKey(it.user.id), false)
            }
            ?: sp.edit().remove("talvevia.mobile.member-session.v1").apply()
    }

    /** Bearer token of the current session, if any. */
    val sessionToken: String? get() = session?.sessionToken

    /** Revision of the signed-in account, used to discard stale results. */
    val accountRevision: Long get() = sessionState.accountRevision

    private fun persist(next: MemberSession?) {
        sessionState.replace(next)
        publishSession()
    }

    private fun persistIfCurrent(revision: Long, next: MemberSession?): Boolean {
        if (!sessionState.replaceIfCurrent(revision, next)) return false
        publishSession()
        return true
    }

    private fun publishSession() {
        val next = session
        user = next?.user
        if (next != null) {
            // The server's role wins when present. Otherwise the flag cached under this user id is
            // reused, and the result is written back per user.
            isAdmin = next.user.isAdmin ?: sp.getBoolean(adminKey(next.user.id), false)
            sp.edit().putBoolean(adminKey(next.user.id), isAdmin)
                .putString("talvevia.mobile.member-session.v1", next.toJson()).apply()
        } else {
            isAdmin = false
            sp.edit().remove("talvevia.mobile.member-session.v1").apply()
        }
    }

    private fun adminKey(userId: String) = "is-admin.$userId"

    suspend fun sendOtp(email: String, locale: String): String? =
        when (val r = withContext(Dispatchers.IO) { TalveViaSyncClient.sendOtp(email, locale) }) {
            is OtpSendResult.Ok -> {
                emailLinkPendingId = r.pendingId
                // A pick is kept only when a pending link id came back.
                emailLinkPick = r.pendingId?.let { r.pick }
                null
            }
            is OtpSendResult.Failed -> r.error
        }

    suspend fun verifyOtp(
        email: String, code: String, name: String? = null, locale: String,
    ): String? {
        // This is captured before the network call so that a result arriving after a sign-out or
        // another sign-in is discarded.
        val revision = sessionState.revision
        return when (val r = withContext(Dispatchers.IO) {
            TalveViaSyncClient.verifyOtp(email, code, name, locale)
        }) {
            is MemberAuthResult.Ok -> { clearEmailLink(); persistIfCurrent(revision, r.session); null }
            is MemberAuthResult.Failed -> r.error
        }
    }

    fun clearEmailLink() {
        emailLinkPendingId = null
        emailLinkPick = null
    }

    enum class EmailLinkOutcome { DONE, WAITING, EXPIRED }

    /** Polls the pending email link; on success the returned session is stored. */
    suspend fun pollEmailLink(locale: String): EmailLinkOutcome {
        val pendingId = emailLinkPendingId ?: return EmailLinkOutcome.EXPIRED
        val revision = sessionState.revision
        val poll = withContext(Dispatchers.IO) {
            TalveViaSyncClient.pollEmailLink(pendingId, locale)
        }
        // The pending link was replaced or cleared while polling.
        if (emailLinkPendingId != pendingId) return EmailLinkOutcome.WAITING
        return when (poll) {
            is TalveViaSyncClient.EmailLinkPoll.Ok -> {
                clearEmailLink()
                persistIfCurrent(revision, poll.session)
                EmailLinkOutcome.DONE
            }
            TalveViaSyncClient.EmailLinkPoll.Expired -> {
                clearEmailLink()
                EmailLinkOutcome.EXPIRED
            }
            else -> EmailLinkOutcome.WAITING
        }
    }


    /** Deletes the account on the server, then drops the local session. Returns an error, or null on success. */
    suspend fun deleteAccount(): String? {
        val generation = accountRevision
        val current = session
        // An expired session is not sent to the server.
        if (current == null || MemberAuthRules.secondsUntilExpiry(current) <= 0.0) {
            return "unauthorized"
        }
        val deleteResult = withContext(Dispatchers.IO) {
            TalveViaSyncClient.deleteAccount(current.sessionToken)
        }
        // The local session is dropped only when no account change happened during the request. An
        // error string leaves it in place.
        if (deleteResult == null && accountRevision == generation) {
            persist(null)
        }
        return deleteResult
    }

    /** Renames locally first, then on the server. */
    suspend fun updateDisplayName(name: String): Boolean {
        val normalized = MemberAuthRules.normalizeDisplayName(name)
        if (!MemberAuthRules.isValidDisplayName(normalized)) return false
        val generation = accountRevision
        // The rename is stored under the lock so a concurrent verify sees it and keeps it when
        // merging. The server call runs after release with the frozen snapshot, and its result
        // does not change the return value.
        val frozen = refreshMutex.withLock {
            // Another account became current since the start of this call, so it is not renamed.
            if (accountRevision != generation) return false
            val current = session ?: return false
            persist(current.copy(user = current.user.copy(name = normalized)))
            current
        }
        withContext(Dispatchers.IO) {
            TalveViaSyncClient.updateDisplayName(
                frozen.sessionToken,
                normalized,
                frozen.user.locale,
            )
        }
        return true
    }

    /** Drops the local session, then signs out on the server. */
    suspend fun signOut() {
        // The token is read before clearing so the server sign-out still has it. Local state is
        // gone even if that call fails.
        val token = session?.sessionToken
        persist(null)
        if (token != null) withContext(Dispatchers.IO) { TalveViaSyncClient.signOut(token) }
    }

    /** Re-verifies the session to refresh the cached admin role. */
    suspend fun refreshAdminFlag() {
        verifyRemote()
    }

    /**
     * Returns a usable bearer, re-verifying with the server when less than
     * a day remains; an expired session is dropped.
     */
    suspend fun ensureFreshToken(): String? = refreshMutex.withLock {
        val current = session ?: return@withLock null
        if (MemberAuthRules.secondsUntilExpiry(current) <= 0.0) {
            persist(null)
            return@withLock null
        }
        // 86400 s is one day. With less than that remaining, the session is re-verified.
        if (MemberAuthRules.secondsUntilExpiry(current) >= 86400.0) return@withLock current.sessionToken
        verifyCurrentLocked(current)
    }

    /** Verifies the caller's still-current snapshot; caller owns refreshMutex. */
    private suspend fun verifyCurrentLocked(current: MemberSession): String? {
        val attempted = current.sessionToken
        val revision = sessionState.revision
        val outcome = withContext(Dispatchers.IO) {
            TalveViaSyncClient.verify(attempted)
        }
        // Account changed while verifying this request; never apply it.
        if (sessionState.revision != revision) return session?.sessionToken
        return when (outcome) {
            is TalveViaSyncClient.VerifyOutcome.Ok -> {
                val serverUser = outcome.session.user
                val base = session
                if (base == null || serverUser.id != base.user.id) {
                    // Identity changed under us — no cross-account merge.
                    null
                } else {
                    // A rename or locale change made locally while this verify was in flight wins
                    // over the server's older value. Fields left unchanged take the server's
                    // value.
                    val merged =
                        if (base.user.name != current.user.name)
                            serverUser.copy(name = base.user.name)
                        else
                            serverUser
                    val mergedLocale =
                        if (base.user.locale != current.user.locale)
                            merged.copy(locale = base.user.locale)
                        else
                            merged
                    // When the server omits createdAt, the cached value is kept.
                    val finalMerged = mergedLocale.copy(
                        createdAt = mergedLocale.createdAt ?: base.user.createdAt,
                    )
                    val next = MemberSession(attempted, outcome.session.expiresAt, finalMerged)
                    persistIfCurrent(revision, next)
                    next.sessionToken
                }
            }
            // The server rejected the token, so it is cleared unless the account already changed.
            TalveViaSyncClient.VerifyOutcome.Unauthorized -> {
                persistIfCurrent(revision, null)
                null
            }
            TalveViaSyncClient.VerifyOutcome.TransientFailure -> {
                // Keep a still-valid cached session; an expired one is
                // never sent as a Bearer.
                val base = session
                // On network trouble, the cached token is returned only while it is still
                // unexpired.
                if (base != null &&
                    MemberAuthRules.secondsUntilExpiry(base) > 0
                ) {
                    base.sessionToken
                } else {
                    null
                }
            }
        }
    }

    suspend fun verifyRemote() {
        refreshMutex.withLock {
            val current = session ?: return
            verifyCurrentLocked(current)
        }
    }

    private companion object {
        /** Prefs key of the device id. */
        const val KEY_DEVICE_ID = "sync-device-id-v1"
    }
}
