package me.talvevia.native_.data

/** Member account identity. */
data class MemberUser(
    val id: String,
    val email: String,
    val name: String,
    val locale: String? = null,
    val createdAt: String? = null,
    val isAdmin: Boolean? = null,
)
