/*
 * Tracks the latest messaging token and uploads it with a user email. refreshToken stores the
 * trimmed email, then fetches the token asynchronously; onNewToken only caches a rotated token.
 */
package com.dradevik.app.notifications

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.dradevik.app.data.RemoteRepository

class SamsFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        @Volatile
        private var lastKnownToken: String? = null

        @Volatile
        private var lastKnownEmail: String = ""

        fun refreshToken(email: String) {
            lastKnownEmail = email.trim()
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                lastKnownToken = token
                // A blank email skips the upload and leaves only the cached token.
                val safeEmail = lastKnownEmail.ifBlank { return@addOnSuccessListener }
                RemoteRepository.savePushToken(token, safeEmail)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        lastKnownToken = token
    }
}
