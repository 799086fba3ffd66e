/*
 * Auth outcome: a MemberSession, or an error text and code.
 */
package me.talvevia.native_.data

sealed class MemberAuthResult {
    data class Ok(val session: MemberSession) : MemberAuthResult()
    data class Failed(val error: String, val code: String) : MemberAuthResult()
}
