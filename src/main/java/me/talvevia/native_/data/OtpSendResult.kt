/*
 * Outcome of an OTP send: success with expiry seconds, or failure with message and code.
 */
package me.talvevia.native_.data

sealed class OtpSendResult {
    data class Ok(val expiresInSec: Int, val pendingId: String? = null, val pick: Int? = null) : OtpSendResult()
    data class Failed(val error: String, val code: String) : OtpSendResult()
}
