// Stand-in for com.google.firebase.auth's credentials, EmailAuthProvider, GoogleAuthProvider and FirebaseAuthException
// (firebase-auth is served by no registry here). The Google provider is not here either, so a Google ID token is read
// for its e-mail only: a JWT's payload "email" claim (unverified), or else the token itself taken as the e-mail.
package com.google.firebase.auth

import com.google.firebase.FirebaseException
import com.google.gson.JsonParser
import java.util.Base64

sealed class AuthCredential

class EmailAuthCredential internal constructor(val email: String, val password: String) : AuthCredential()

class GoogleAuthCredential internal constructor(private val idToken: String?) : AuthCredential() {
    internal val email: String?
        get() {
            val token = idToken ?: return null
            val parts = token.split('.')
            if (parts.size != 3) return token
            return runCatching {
                JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject.get("email").asString
            }.getOrNull()
        }
}

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = EmailAuthCredential(email, password)
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleAuthCredential(idToken)
}

class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
