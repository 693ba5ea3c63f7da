// Part of the stand-ins for FirebaseAuth and the shop's REST backend (neither is reachable here): the ID token the
// FirebaseAuth stand-in hands out and the backend stand-in checks. Format: base64url("uid:email") + "." +
// base64url(HMAC-SHA256(SECRET, that payload)). Self-contained, so the backend can check it in another process.
package com.dradevik.stubs.auth

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object IdTokens {
    private const val SECRET = "dradevik-stand-in-auth-secret"

    fun sign(uid: String, email: String): String {
        val payload = base64("$uid:$email".toByteArray())
        return "$payload.${base64(mac(payload))}"
    }

    /** The (uid, email) a token was signed for, or null when it is malformed or its signature is wrong. */
    fun verify(token: String): Pair<String, String>? {
        val payload = token.substringBefore('.', "")
        if (payload.isEmpty() || base64(mac(payload)) != token.substringAfter('.')) return null
        val text = runCatching { String(Base64.getUrlDecoder().decode(payload)) }.getOrNull() ?: return null
        return text.substringBefore(':') to text.substringAfter(':')
    }

    private fun mac(payload: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(SECRET.toByteArray(), "HmacSHA256")) }
            .doFinal(payload.toByteArray())

    private fun base64(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
}
