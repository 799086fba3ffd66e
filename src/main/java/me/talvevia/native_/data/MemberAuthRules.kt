package me.talvevia.native_.data

import java.time.Instant
import java.time.OffsetDateTime
import org.json.JSONObject

/** Session parsing, expiry and display-name rules for member sign-in. */
object MemberAuthRules {
    /** Local session lifetime used when the server leaves out `expiresAt`. */
    private const val LOCAL_SESSION_DAYS = 30L
    private const val MAX_NAME_LENGTH = 40
    private const val SHORT_NAME_LENGTH = 16

    /** Reads a stored [MemberSession.toJson]; null when it is not a usable session. */
    fun parseSession(json: String): MemberSession? =
        runCatching { TalveViaSyncClient.parseSessionResponse(JSONObject(json)) }.getOrNull()

    /** Seconds left before the session expires; 0 or less is expired, as is an unreadable date. */
    fun secondsUntilExpiry(session: MemberSession): Double {
        val at = parseInstant(session.expiresAt) ?: return 0.0
        return (at.toEpochMilli() - System.currentTimeMillis()) / 1000.0
    }

    fun normalizeDisplayName(name: String): String = name.trim().replace(Regex("\\s+"), " ")

    fun isValidDisplayName(name: String): Boolean =
        name.isNotEmpty() && name.codePointCount(0, name.length) <= MAX_NAME_LENGTH

    fun expiresAtIso(): String =
        Instant.ofEpochMilli(System.currentTimeMillis() + LOCAL_SESSION_DAYS * 86_400_000L).toString()

    fun isoNow(): String = Instant.ofEpochMilli(System.currentTimeMillis()).toString()

    /** Drawer label: the part of an email before `@`, cut to a short length. */
    fun shortAccountName(nameOrEmail: String): String {
        val name = nameOrEmail.trim().let { if (it.contains('@')) it.substringBefore('@') else it }
        if (name.codePointCount(0, name.length) <= SHORT_NAME_LENGTH) return name
        return name.substring(0, name.offsetByCodePoints(0, SHORT_NAME_LENGTH - 1)) + "…"
    }

    private fun parseInstant(text: String): Instant? =
        runCatching { Instant.parse(text) }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(text).toInstant() }.getOrNull()
}
