// Stand-in for com.google.firebase.auth.FirebaseUser, AuthResult and GetTokenResult (firebase-auth is served by no
// registry here). getIdToken gives a token signed by com.dradevik.stubs.auth.IdTokens, which the backend stand-in checks.
package com.google.firebase.auth

import com.dradevik.stubs.auth.IdTokens
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    private val auth: FirebaseAuth,
) {
    /**
     * In this stub forceRefresh is ignored and the token is signed locally, unlike Firebase, which
     * fetches a fresh token from its servers when asked.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult(IdTokens.sign(uid, email.orEmpty())))

    fun reauthenticate(credential: AuthCredential): Task<Void> =
        if (credential is EmailAuthCredential && credential.email.trim().lowercase() == email &&
            auth.checkPassword(email, credential.password)
        ) Tasks.forResult(null)
        else Tasks.forException(FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is incorrect."))

    fun updatePassword(password: String): Task<Void> {
        if (password.length < 6) {
            return Tasks.forException(FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be at least 6 characters long."))
        }
        auth.setPassword(email.orEmpty(), password)
        return Tasks.forResult(null)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?)
