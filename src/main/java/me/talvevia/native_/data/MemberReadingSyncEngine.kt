package me.talvevia.native_.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import me.talvevia.native_.home.ReadingPlanStore
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the member's reading data (plans, bookmarks, highlights, activity, achievements, search
 * prefs) in one sync document on the server, one blob per stored value. Each sync fetches the
 * document, merges it three-way with the local values against the values of the last sync, writes
 * the result to the stores and pushes the blobs the server lacks.
 */
class MemberReadingSyncEngine(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val mutex = Mutex()
    private var auth: MemberAuthStore? = null
    private var parts: List<Part> = emptyList()
    private var achievements: AchievementStore? = null
    private var scheduled: Job? = null

    private var uiLocale by mutableStateOf(AppLocale.current)
    private var failure by mutableStateOf<Pair<String, String>?>(null)

    /** When the last sync finished cleanly (ISO-8601), null when never. */
    var lastSyncedAt by mutableStateOf(prefs.getString(KEY_LAST_SYNCED, null))
        private set

    /** The last sync's failure in the current locale; null after a clean sync. */
    val lastError: String?
        get() = failure?.let { (key, message) -> SiteCopy.f(key, mapOf("message" to message), uiLocale) }

    /** One store's values, synced as the blob [name]. */
    private class Part(val name: String, val read: () -> JSONObject, val write: (JSONObject) -> Unit)

    fun attach(
        auth: MemberAuthStore,
        plans: ReadingPlanStore,
        bookmarks: VerseBookmarkStore,
        activity: ReadingActivityStore,
        searchPrefs: SearchPrefs,
        highlights: VerseHighlightStore,
        achievements: AchievementStore,
    ) {
        this.auth = auth
        this.achievements = achievements
        // Search prefs hold only this device's resume query, which is not synced.
        parts = listOf(
            Part("reading-plan", { plans.syncValue }, { plans.syncValue = it }),
            Part("reading-activity", { activity.syncValue }, { activity.syncValue = it }),
            Part(VerseBookmarkRules.STORAGE_KEY, { bookmarks.syncValue }, { bookmarks.syncValue = it }),
            Part("talvevia-scripture-verse-highlights-v1", { highlights.syncValue }, { highlights.syncValue = it }),
        )
    }

    fun setLocale(locale: AppLocale) {
        uiLocale = locale
    }

    suspend fun flushNow(reason: String) {
        sync()
    }

    /** Runs a sync soon; calls made while one is waiting join it. */
    fun schedule(reason: String) {
        if (scheduled?.isActive == true) return
        scheduled = scope.launch {
            delay(SCHEDULE_DELAY_MS)
            sync()
        }
    }

    fun flushInBackground(reason: String) {
        scope.launch { sync() }
    }

    suspend fun syncNow(auth: MemberAuthStore) {
        sync(auth)
    }

    /** Pushes what this device still holds while the member is signed in, then forgets the account. */
    suspend fun prepareSignOut() {
        sync()
        reset()
    }

    /** Forgets the synced account state (after sign-out or deletion); the local reading data stays. */
    suspend fun reset() {
        scheduled?.cancel()
        mutex.withLock {
            prefs.edit().remove(KEY_BASE).remove(KEY_LAST_SYNCED).apply()
            lastSyncedAt = null
            failure = null
        }
    }

    /**
     * Merges values from an earlier storage (blob name -> value) into the stores; where both hold
     * a value for the same item, the earlier storage's wins over this install's.
     */
    internal fun importLegacy(values: JSONObject) {
        for (part in parts) {
            val legacy = values.opt(part.name) ?: continue
            val local = part.read()
            val merged = merge(null, local, legacy, firstJoin = true) as? JSONObject ?: continue
            if (!same(merged, local)) part.write(merged)
        }
        achievements?.refresh()
    }

    private suspend fun sync(store: MemberAuthStore? = auth) = mutex.withLock {
        val auth = store ?: return@withLock
        val user = auth.user ?: return@withLock
        val revision = auth.accountRevision
        val token = auth.ensureFreshToken() ?: return@withLock fail("native.syncNoSession")
        val boundUser = prefs.getString(KEY_USER, null)
        val base = prefs.getString(KEY_BASE, null)?.let { runCatching { JSONObject(it) }.getOrNull() }
            ?.takeIf { boundUser == user.id }
        val fetched = withContext(Dispatchers.IO) { TalveViaSyncClient.fetchSyncDocument(token) }
        if (auth.accountRevision != revision) return@withLock fail("native.syncIncomplete")
        val remote = when (fetched) {
            is TalveViaSyncClient.SyncFetch.Ok -> fetched.doc?.blobs ?: JSONObject()
            is TalveViaSyncClient.SyncFetch.Failed -> return@withLock fail(
                when {
                    base == null && boundUser != null && boundUser != user.id -> "native.syncPullFailedAfterSwitch"
                    base == null -> "native.syncPullFailedFirst"
                    else -> "native.syncPullFailed"
                },
                fetched.message,
            )
            else -> return@withLock failFor(fetched)
        }
        val next = JSONObject()
        val push = JSONObject()
        var pulled = false
        for (part in parts) {
            val local = part.read()
            val merged = merge(base?.opt(part.name), local, remote.opt(part.name), firstJoin = base == null)
                as? JSONObject ?: local
            if (!same(merged, local)) {
                part.write(merged)
                pulled = true
            }
            if (!same(merged, remote.opt(part.name))) push.put(part.name, merged)
            next.put(part.name, merged)
        }
        if (push.length() > 0) {
            val pushed = withContext(Dispatchers.IO) { TalveViaSyncClient.pushSyncDocument(token, push) }
            when (pushed) {
                is TalveViaSyncClient.SyncFetch.Ok -> Unit
                is TalveViaSyncClient.SyncFetch.Failed -> return@withLock fail(
                    if (pulled) "native.syncPushFailedAfterMerge" else "native.syncPushFailed",
                    pushed.message,
                )
                else -> return@withLock failFor(pushed)
            }
            if (auth.accountRevision != revision) return@withLock fail("native.syncIncomplete")
        }
        if (pulled) achievements?.refresh()
        val now = MemberAuthRules.isoNow()
        prefs.edit().putString(KEY_USER, user.id).putString(KEY_BASE, next.toString())
            .putString(KEY_LAST_SYNCED, now).apply()
        lastSyncedAt = now
        failure = null
    }

    private fun failFor(result: TalveViaSyncClient.SyncFetch) =
        fail(if (result is TalveViaSyncClient.SyncFetch.Unauthorized) "native.syncUnauthorized" else "native.syncOffline")

    private fun fail(key: String, message: String = "") {
        failure = key to message
    }

    private companion object {
        const val PREFS = "member-sync"
        const val KEY_USER = "user"
        const val KEY_BASE = "base"
        const val KEY_LAST_SYNCED = "last-synced-at"
        const val SCHEDULE_DELAY_MS = 2_000L

        /**
         * Three-way merge of one value: a side that still equals [base] takes the other side's
         * change; objects merge key by key (an absent key is a deletion); when both sides changed,
         * the local value wins, except on the first sync of an account ([firstJoin]), when the
         * account's value wins.
         */
        fun merge(base: Any?, local: Any?, remote: Any?, firstJoin: Boolean): Any? = when {
            same(local, remote) -> local
            remote == null && base == null -> local
            same(local, base) -> remote
            same(remote, base) -> local
            local is JSONObject && remote is JSONObject -> JSONObject().also { out ->
                val b = base as? JSONObject
                for (key in (local.keys().asSequence() + remote.keys().asSequence()).toSet()) {
                    merge(b?.opt(key), local.opt(key), remote.opt(key), firstJoin)?.let { out.put(key, it) }
                }
            }
            firstJoin && remote != null -> remote
            else -> local
        }

        /** Structural equality of JSON values (numbers by value, objects regardless of key order). */
        fun same(a: Any?, b: Any?): Boolean = when {
            a is JSONObject && b is JSONObject ->
                a.length() == b.length() && a.keys().asSequence().all { b.has(it) && same(a.opt(it), b.opt(it)) }
            a is JSONArray && b is JSONArray ->
                a.length() == b.length() && (0 until a.length()).all { same(a.opt(it), b.opt(it)) }
            a is Number && b is Number -> a.toDouble() == b.toDouble()
            else -> a == b
        }
    }
}
