/*
 * Talks to the backend over HttpURLConnection and turns each reply's status code and JSON body
 * into a small sealed outcome or a plain value, never letting exceptions escape the public calls.
 * Every public call goes through request, which adds the platform and deviceId headers and an
 * optional bearer token; json and the errorMessage and errorCode helpers then read the reply.
 * Sign-in starts with sendOtp, then either verifyOtp with the typed code or repeated pollEmailLink
 * with the returned pendingId. Both give a MemberSession whose token authorises verify, sync fetch
 * and push, profile, logout and deletion. Each call blocks until the response body has been read.
 */
package me.talvevia.native_.data

import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID

import org.json.JSONObject

/** Client for the `/v1/sync` and `/v1/auth` endpoints (email OTP / email link sign-in, session checks, sync). */
object TalveViaSyncClient {
    @Volatile var deviceId: String = UUID.randomUUID().toString()

    /**
     * Result of a sync read or write; blobs is the server's JSON object, or an empty one when the
     * reply has none.
     */
    data class SyncDocument(
        val revision: String,
        val updatedAt: String,
        val blobs: JSONObject,
    )

    /**
     * Unauthorized comes only from 401 or 403, Network only from a thrown exception, and Ok with a
     * null doc means the reply held no usable document.
     */
    sealed class SyncFetch {
        data class Ok(val doc: SyncDocument?) : SyncFetch()
        object Unauthorized : SyncFetch()
        data class Failed(val message: String) : SyncFetch()
        object Network : SyncFetch()
    }

    /**
     * Pending means keep polling; Expired covers every other sub-500 reply that lacks a valid
     * session, including a 2xx with a broken body.
     */
    sealed class EmailLinkPoll {
        data class Ok(val session: MemberSession) : EmailLinkPoll()
        object Pending : EmailLinkPoll()
        object Expired : EmailLinkPoll()
        object Network : EmailLinkPoll()
    }

    /**
     * Carries no token because the caller already holds the one it checked.
     */
    data class VerifiedSession(val user: MemberUser, val expiresAt: String)

    sealed class VerifyOutcome {
        data class Ok(val session: VerifiedSession) : VerifyOutcome()
        object Unauthorized : VerifyOutcome()
        object TransientFailure : VerifyOutcome()
    }

    /** Requests a sign-in email (code plus link) for the given address. */
    fun sendOtp(email: String, locale: String? = null): OtpSendResult {
        return try {
            val e = email.trim().lowercase(Locale.ROOT)
            // A loose local check that rejects before any network call; for example "a@b." passes,
            // while "ab.c" fails.
            if (!e.contains("@") || !e.contains(".")) {
                return OtpSendResult.Failed("请输入有效的邮箱地址。", "invalid_email")
            }
            val body =
                JSONObject()
                    .put("email", e)
                    .put("link", true)
            if (!locale.isNullOrBlank()) body.put("locale", locale)
            val r = request("/v1/auth/otp/send", "POST", body = body)
            val j = json(r.body)
            // A 2xx body with "ok": false still fails, while a missing ok field or a non-JSON body
            // counts as success.
            if (r.status !in 200..299 || (j != null && !j.optBoolean("ok", true))) {
                OtpSendResult.Failed(errorMessage(j, r.status), errorCode(j, "otp_send_failed"))
            } else {
                // With no JSON body, expiresInSec defaults to 600. An empty pendingId becomes
                // null, and pick stays null unless the key is present.
                OtpSendResult.Ok(
                    expiresInSec = j?.optInt("expiresInSec", 600) ?: 600,
                    pendingId = j?.optString("pendingId", "")?.takeIf { it.isNotEmpty() },
                    pick = if (j != null && j.has("pick")) j.optInt("pick") else null,
                )
            }
        } catch (_: Exception) {
            // Every exception, including a failed connection or timeout, maps to the network
            // message and code.
            OtpSendResult.Failed("network", "network")
        }
    }

    /** Poll the pending email-link sign-in; 409 means the link has not been confirmed yet. */
    fun pollEmailLink(pendingId: String, locale: String? = null): EmailLinkPoll {
        return try {
            // Uses the same verify endpoint as verifyOtp but identifies the attempt by pendingId
            // instead of email and code.
            val body = JSONObject().put("pendingId", pendingId).put("deviceId", deviceId).put("platform", "android").also {
                val loc = locale?.trim().orEmpty(); if (loc.isNotEmpty()) it.put("locale", loc)
            }
            val r = request("/v1/auth/otp/verify", "POST", body = body)
            val j = json(r.body)
            val session = if (r.status in 200..299 && j != null) parseSessionResponse(j) else null
            // The order matters: a 409 stays Pending before anything else is checked. For example,
            // 503 gives Network, 404 gives Expired, and 200 without a sessionToken gives Expired.
            when {
                r.status == 409 -> EmailLinkPoll.Pending   // not tapped yet
                session != null -> EmailLinkPoll.Ok(session)
                r.status >= 500 -> EmailLinkPoll.Network
                else -> EmailLinkPoll.Expired
            }
        } catch (_: Exception) {
            EmailLinkPoll.Network
        }
    }

    fun verifyOtp(email: String, code: String, displayName: String? = null, locale: String? = null): MemberAuthResult {
        return try {
            val e = email.trim().lowercase(Locale.ROOT)
            // Non-digits are dropped, so "123 456" becomes "123456", while "12-34-5" leaves five
            // digits and is rejected locally.
            val c = code.filter { it.isDigit() }
            if (c.length != 6) return MemberAuthResult.Failed("请输入 6 位数字验证码。", "invalid_otp")
            val body =
                JSONObject()
                    .put("email", e)
                    .put("code", c)
                    .put("deviceId", deviceId)
                    .put("platform", "android")
                    .also { obj ->
                        displayName?.trim()?.takeIf { it.isNotEmpty() }?.let { obj.put("displayName", it) }
                        locale?.trim()?.takeIf { it.isNotEmpty() }?.let { obj.put("locale", it) }
                    }
            val r = request("/v1/auth/otp/verify", "POST", body = body)
            val j = json(r.body)
            val parsed =
                if (r.status in 200..299 && j != null) parseSessionResponse(j) else null
            // A 2xx whose body lacks a usable session also fails; with no error keys, the message
            // becomes "HTTP 200".
            parsed?.let { MemberAuthResult.Ok(it) }
                ?: MemberAuthResult.Failed(errorMessage(j, r.status), errorCode(j, "invalid_otp"))
        } catch (_: Exception) {
            MemberAuthResult.Failed("network", "network")
        }
    }

    fun fetchSyncDocument(token: String): SyncFetch {
        return try {
            // Sync calls get a 30-second read timeout instead of the 20-second default.
            val r = request("/v1/sync/reading", "GET", bearerToken = token, timeoutMs = 30_000)
            val j = json(r.body)
            when {
                r.status == 401 || r.status == 403 -> SyncFetch.Unauthorized
                // Only status 200 is read as success here, so another 2xx falls through to Failed;
                // a null or missing doc gives Ok(null).
                r.status == 200 && (j == null || j.optBoolean("ok", true)) -> {
                    if (j != null && !j.isNull("doc")) {
                        SyncFetch.Ok(parseSyncDoc(j.opt("doc")))
                    } else {
                        SyncFetch.Ok(null)
                    }
                }
                else -> SyncFetch.Failed(errorMessage(j, r.status))
            }
        } catch (_: Exception) {
            SyncFetch.Network
        }
    }

    /** Re-check a persisted session. Only a definitive 401/403 counts as invalid — any
     *  transport error, timeout, or other status is TRANSIENT, so callers must never clear the session on it. */
    fun verify(token: String): VerifyOutcome = try {
        val r = request("/v1/auth/session", "GET", bearerToken = token)
        when {
            r.status == 401 || r.status == 403 -> VerifyOutcome.Unauthorized
            // A 200 with an unparseable body or user is treated as transient, not as an invalid
            // session.
            r.status == 200 -> json(r.body)?.let { j ->
                val user = j.optJSONObject("user")?.let(::parseUser)
                // A missing expiresAt falls back to MemberAuthRules.expiresAtIso().
                if (user != null) VerifyOutcome.Ok(VerifiedSession(user, j.optString("expiresAt").ifEmpty { MemberAuthRules.expiresAtIso() }))
                else VerifyOutcome.TransientFailure
            } ?: VerifyOutcome.TransientFailure
            else -> VerifyOutcome.TransientFailure
        }
    } catch (_: Exception) { VerifyOutcome.TransientFailure }

    fun pushSyncDocument(
        token: String,
        blobs: JSONObject,
        replace: Boolean = false,
    ): SyncFetch {
        return try {
            val body = JSONObject().put("blobs", blobs)
            // The replace flag is sent only when true, so the server's default applies otherwise.
            if (replace) body.put("replace", true)
            val r = request("/v1/sync/reading", "POST", bearerToken = token, body = body, timeoutMs = 30_000)
            val j = json(r.body)
            when {
                r.status == 401 || r.status == 403 -> SyncFetch.Unauthorized
                // Unlike the fetch, any 2xx counts here; a bodyless 2xx gives Ok(null) because
                // j?.opt yields null.
                r.status in 200..299 && (j == null || j.optBoolean("ok", true)) -> {
                    SyncFetch.Ok(parseSyncDoc(j?.opt("doc")))
                }
                else -> SyncFetch.Failed(errorMessage(j, r.status))
            }
        } catch (_: Exception) {
            SyncFetch.Network
        }
    }

    /**
     * The status is ignored and errors are swallowed, so the caller gets no signal of whether the
     * server ended the session.
     */
    fun signOut(token: String) {
        try {
            request("/v1/auth/logout", "POST", bearerToken = token)
        } catch (_: Exception) {
        }
    }

    /**
     * Deletes the signed-in member's cloud account via `DELETE /v1/auth/account`.
     * Returns `null` on success, otherwise the response's `code`, else its `error` message,
     * else `network`.
     */
    fun deleteAccount(token: String): String? {
        return try {
            val r = request("/v1/auth/account", "DELETE", bearerToken = token)
            val j = json(r.body)
            when {
                // A null return means success; on failure the code is preferred over the error
                // text.
                r.status == 200 && (j == null || j.optBoolean("ok", true)) -> null
                else -> j?.optString("code")?.takeIf { it.isNotEmpty() }
                    ?: j?.optString("error")?.takeIf { it.isNotEmpty() } ?: "network"
            }
        } catch (_: Exception) {
            "network"
        }
    }

    /**
     * The name is sent untrimmed, and only the status decides the result; the response body is
     * ignored.
     */
    fun updateDisplayName(token: String, name: String, locale: String? = null): Boolean {
        return try {
            val body =
                JSONObject()
                    .put("name", name)
                    .also { obj -> if (!locale.isNullOrBlank()) obj.put("locale", locale) }
            val r = request("/v1/auth/profile", "PATCH", bearerToken = token, body = body)
            r.status in 200..299
        } catch (_: Exception) {
            false
        }
    }

    /**
     * For status 400 and above, body holds the error stream's text, or "" when there is none.
     */
    class Response(val status: Int, val body: String)

    /** Parse an auth response body into a [MemberSession] (shared by verifyOtp and pollEmailLink). */
    internal fun parseSessionResponse(j: JSONObject): MemberSession? {
        /**
         * A blank token, a missing user object or a user without an id all reject the whole
         * response.
         */
        val token = j.optString("sessionToken").trim()
        if (token.isEmpty()) return null
        val u = j.optJSONObject("user") ?: return null
        val user = parseUser(u) ?: return null
        return MemberSession(token, j.optString("expiresAt").ifEmpty { MemberAuthRules.expiresAtIso() }, user)
    }

    /**
     * Throws on connection, timeout or I/O failure; every public caller catches this.
     */
    private fun request(
        path: String,
        method: String,
        bearerToken: String? = null,
        body: JSONObject? = null,
        timeoutMs: Int = 20_000,
    ): Response {
        val url = URL("${Endpoints.apiBase}$path")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = method
        // The connect timeout is fixed, while timeoutMs sets only the read timeout.
        conn.connectTimeout = 15_000
        conn.readTimeout = timeoutMs
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("X-Platform", "android")
        conn.setRequestProperty("X-Device-Id", deviceId)
        if (!bearerToken.isNullOrEmpty()) {
            conn.setRequestProperty("Authorization", "Bearer $bearerToken")
        }
        if (body != null) {
            conn.setRequestProperty("Content-Type", "application/json")
            // doOutput must be set before outputStream is opened, and the body is written as
            // UTF-8.
            conn.doOutput = true
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        }
        // Reading responseCode sends the request. For error statuses inputStream throws, so
        // errorStream is read instead; it may be null, which gives "".
        val status = conn.responseCode
        val text = (if (status >= 400) conn.errorStream else conn.inputStream)
            ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
            ?: ""
        conn.disconnect()
        return Response(status, text)
    }

    private fun json(text: String): JSONObject? = try {
        // A blank or malformed body becomes null, so callers treat it the same as an absent body.
        if (text.isBlank()) null else JSONObject(text)
    } catch (_: Exception) {
        null
    }

    /** Machine-readable `code` from an error body, or [fallback] when it is missing or empty. */
    private fun errorCode(j: JSONObject?, fallback: String): String {
        return j?.optString("code")?.takeIf { it.isNotEmpty() } ?: fallback
    }

    /**
     * Keys are tried in order and the first non-empty one wins: {"message":"x"} gives "x", and {}
     * with status 500 gives "HTTP 500".
     */
    private fun errorMessage(j: JSONObject?, status: Int): String {
        if (j == null) return "HTTP $status"
        for (key in listOf("error", "message", "msg")) {
            val value = j.optString(key)
            if (value.isNotEmpty()) return value
        }
        return "HTTP $status"
    }

    private fun parseUser(o: JSONObject): MemberUser? {
        val id = o.optString("id")
        if (id.isEmpty()) return null
        val email = o.optString("email")
        // A blank name falls back to the email address.
        val name = o.optString("name").trim().ifEmpty { email }
        // An explicit JSON null is kept as null instead of being passed through optString; an
        // empty string also becomes null.
        val locale = if (o.isNull("locale")) null else o.optString("locale").takeIf { it.isNotEmpty() }
        val createdAt = if (o.isNull("createdAt")) null else o.optString("createdAt").trim().takeIf { it.isNotEmpty() }
        // Three states: absent or null gives null, otherwise the boolean value.
        val isAdmin: Boolean? = if (o.has("isAdmin") && !o.isNull("isAdmin")) o.optBoolean("isAdmin") else null
        return MemberUser(id, email, name, locale, createdAt, isAdmin)
    }

    private fun parseSyncDoc(obj: Any?): SyncDocument? {
        // A non-object doc, including JSON null, gives null; revision defaults to "0" and
        // updatedAt defaults to "".
        val o = obj as? JSONObject ?: return null
        return SyncDocument(
            revision = o.optString("revision", "0"),
            updatedAt = o.optString("updatedAt", ""),
            blobs = o.optJSONObject("blobs") ?: JSONObject(),
        )
    }
}
