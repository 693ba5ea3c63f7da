package com.dradevik.app.data

import android.os.Looper
import com.dradevik.core.data.Order
import com.dradevik.core.data.UserProfile
import com.dradevik.app.TestBackend
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Talks to the REST backend stand-in, started on the port Maven reserves and passes to RemoteRepository as BACKEND_BASE_URL. */
@RunWith(RobolectricTestRunner::class)
class RemoteRepositoryTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.ensureStarted()
        }
    }

    /** Waits for RemoteRepository's callback, which it posts to the main looper the test runs on. */
    private fun <T> awaitCallback(call: ((T) -> Unit) -> Unit): T {
        val results = mutableListOf<T>()
        call { results += it }
        val deadline = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return results.single()
    }

    @Test
    fun aSignedInUsersSavedProfileComesBackFromTheBackend() {
        val email = "profile-${System.nanoTime()}@example.com"
        val user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").result.user!!
        val profile = UserProfile("Ann Banda", email, "0977000111", "Lusaka", "Plot 5", firebaseUid = user.uid)

        assertTrue(awaitCallback { done -> RemoteRepository.saveProfile(profile, done) })
        val read = awaitCallback<UserProfile?> { done -> RemoteRepository.getProfile(email, done) }
        assertEquals(profile, read)
    }

    @Test
    fun aCallWhileSignedOutFailsWithAuthenticationRequired() {
        FirebaseAuth.getInstance().signOut()
        val (orders, message) = awaitCallback<Pair<List<Order>, String?>> { done ->
            RemoteRepository.fetchOrders("someone@example.com") { list, error -> done(list to error) }
        }
        assertTrue(orders.isEmpty())
        assertEquals("Authentication is required", message)
    }
}
