// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is served by no registry here): a plain sign-in
// service with accounts kept in memory for the process. Every call returns a completed play-services Task; a wrong
// password, an unknown account or an e-mail already in use fails it with a FirebaseAuthException.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    private class Account(val uid: String, val email: String, var password: String?)

    private val accounts = HashMap<String, Account>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email.trim().lowercase()]
            ?: return fail("ERROR_USER_NOT_FOUND", "There is no account for this email address.")
        if (account.password != password) return fail("ERROR_WRONG_PASSWORD", "The password is incorrect.")
        return signedIn(account)
    }

    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val key = email.trim().lowercase()
        if (key in accounts) return fail("ERROR_EMAIL_ALREADY_IN_USE", "This email address is already in use by another account.")
        if (password.length < 6) return fail("ERROR_WEAK_PASSWORD", "The password must be at least 6 characters long.")
        return signedIn(Account(UUID.randomUUID().toString(), key, password).also { accounts[key] = it })
    }

    /** A Google credential signs in the account of the e-mail its ID token carries (see GoogleAuthProvider), creating it if new. */
    @Synchronized
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = when (credential) {
        is EmailAuthCredential -> signInWithEmailAndPassword(credential.email, credential.password)
        is GoogleAuthCredential -> {
            val email = credential.email?.trim()?.lowercase()
            if (email.isNullOrBlank()) {
                fail("ERROR_INVALID_CREDENTIAL", "The Google sign-in token carries no email address.")
            } else {
                signedIn(accounts.getOrPut(email) { Account(UUID.randomUUID().toString(), email, null) })
            }
        }
    }

    @Synchronized
    fun sendPasswordResetEmail(email: String): Task<Void> =
        if (email.trim().lowercase() in accounts) Tasks.forResult(null)
        else Tasks.forException(FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no account for this email address."))

    fun signOut() {
        currentUser = null
    }

    @Synchronized
    internal fun checkPassword(email: String, password: String): Boolean = accounts[email]?.password == password

    @Synchronized
    internal fun setPassword(email: String, password: String) {
        accounts[email]?.password = password
    }

    private fun signedIn(account: Account): Task<AuthResult> {
        val user = FirebaseUser(account.uid, account.email, null, this)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    private fun <T> fail(code: String, message: String): Task<T> = Tasks.forException(FirebaseAuthException(code, message))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
