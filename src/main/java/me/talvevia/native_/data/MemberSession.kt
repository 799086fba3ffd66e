package me.talvevia.native_.data

import org.json.JSONObject

/** A signed-in member session: bearer token, its expiry (ISO-8601) and the user. */
data class MemberSession(
    val sessionToken: String,
    val expiresAt: String,
    val user: MemberUser,
) {
    /** Same shape as the server's sign-in response, read back by [MemberAuthRules.parseSession]. */
    fun toJson(): String = JSONObject()
        .put("sessionToken", sessionToken)
        .put("expiresAt", expiresAt)
        .put(
            "user",
            JSONObject()
                .put("id", user.id)
                .put("email", user.email)
                .put("name", user.name)
                .put("locale", user.locale ?: JSONObject.NULL)
                .put("createdAt", user.createdAt ?: JSONObject.NULL)
                .put("isAdmin", user.isAdmin ?: JSONObject.NULL),
        )
        .toString()
}
