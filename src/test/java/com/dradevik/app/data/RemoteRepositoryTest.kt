/*
 * Tests RemoteRepository and its OkHttp callback classes against the local REST backend, which a
 * @BeforeClass hook starts once. awaitCallback turns each callback-style call into a return value
 * by running the main looper until the result arrives. Firebase Auth users provide the sign-in
 * that the repository's calls need. The last two tests call callback classes directly: one sends
 * them a real request to an unserved path, the other hands them prebuilt responses.
 */
package com.dradevik.app.data

import android.os.Handler
import android.os.Looper
import com.dradevik.core.data.Order
import com.dradevik.core.data.PaymentMethod
import com.dradevik.core.data.UserProfile
import com.dradevik.app.TestBackend
import com.google.firebase.auth.FirebaseAuth
import kotlin.jvm.internal.Ref
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        // Every result is collected, so single() at the end fails when the callback fires twice or
        // never fires.
        val results = mutableListOf<T>()
        call { results += it }
        val deadline = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            // Idling runs callbacks posted to the main looper; the short sleep gives OkHttp's
            // worker thread time to answer.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // After ten seconds with no result, single() throws, so the test fails instead of hanging.
        return results.single()
    }

    @Test
    fun aSignedInUsersSavedProfileComesBackFromTheBackend() {
        val email = "profile-${System.nanoTime()}@example.com"
        val user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").result.user!!
        // The profile carries the new user's uid, so the backend can link it to the signed-in
        // account.
        val profile = UserProfile("Ann Banda", email, "0977000111", "Lusaka", "Plot 5", firebaseUid = user.uid)

        assertTrue(awaitCallback { done -> RemoteRepository.saveProfile(profile, done) })
        val read = awaitCallback<UserProfile?> { done -> RemoteRepository.getProfile(email, done) }
        // Comparing the whole profile checks that every field made the round trip.
        assertEquals(profile, read)
    }

    @Test
    fun aCallWhileSignedOutFailsWithAuthenticationRequired() {
        // Signing out first means the request goes without a signed-in user.
        FirebaseAuth.getInstance().signOut()
        val (orders, message) = awaitCallback<Pair<List<Order>, String?>> { done ->
            RemoteRepository.fetchOrders("someone@example.com") { list, error -> done(list to error) }
        }
        assertTrue(orders.isEmpty())
        assertEquals("Authentication is required", message)
    }

    @Test
    fun aPaymentProofReachesTheBackendWithItsImageUrl() {
        val email = "proof-${System.nanoTime()}@example.com"
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
        // nanoTime makes the order id unique across runs.
        val order = Order("SOH-2026-${System.nanoTime()}", UserProfile(email = email), emptyList(), PaymentMethod.MTN_MONEY, "Plot 5", notes = "", total = 100, dateLabel = "")
        // The save result is ignored; waiting for it only makes sure the order exists before the
        // proof is uploaded.
        awaitCallback<Boolean> { done -> RemoteRepository.saveOrder(order) { ok, _ -> done(ok) } }
        assertTrue(awaitCallback { done -> RemoteRepository.uploadPaymentProof(order.id, "https://images.example/receipt.png") { ok, _ -> done(ok) } })
        val orders = awaitCallback<List<Order>> { done -> RemoteRepository.fetchOrders(email) { list, _ -> done(list) } }
        assertEquals("https://images.example/receipt.png", orders.single().paymentProofUrl)
    }

    @Test
    fun answersWhoseBodyIsNotReadAreClosedSoTheirConnectionIsFreed() {
        val client = OkHttpClient()
        // The path is one the backend does not serve, so every callback gets a response it does
        // not read.
        val request = Request.Builder().url("http://127.0.0.1:${System.getProperty("backend.port")}/api/unknown").post("{}".toRequestBody()).build()
        listOf<((Unit) -> Unit) -> Callback>(
            { done -> SaveOrderCallback { _, _ -> done(Unit) } },
            { done -> SaveProfileCallback { done(Unit) } },
            { done -> SupportMessageCallback { _, _ -> done(Unit) } },
            { done -> SupportTicketCallback { _, _ -> done(Unit) } },
            { done -> ArchiveOrderCallback { _, _ -> done(Unit) } },
            { done -> RefundCallback { _, _ -> done(Unit) } },
            { done -> ArchiveSupportTicketCallback { _, _ -> done(Unit) } },
            { done -> CancelOrderCallback { _, _ -> done(Unit) } },
        ).forEach { callback ->
            awaitCallback<Unit> { done -> client.newCall(request).enqueue(callback(done)) }
            // Once a callback has run, every pooled connection must be idle; a response left open
            // would keep one connection in use, and the two counts would differ.
            assertEquals(client.connectionPool.connectionCount(), client.connectionPool.idleConnectionCount())
        }
    }

    @Test
    fun aSuccessfulAnswerWithAnEmptyOrMalformedBodyStillReachesTheCaller() {
        // This call is never run; it only gives the built responses a request.
        val call = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1/").build())
        // Builds a 200 OK response with the given text as its body.
        fun answer(body: String) = Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body.toResponseBody()).build()
        // An empty body lists no tickets; a page that is not JSON reports an error.
        assertEquals(emptyList<Any>() to null, awaitCallback { done -> FetchSupportTicketsCallback({ list, error -> done(list to error) }, "a@example.com").onResponse(call, answer("")) })
        // "<html>" is not JSON, so both fetch callbacks must report an error.
        assertNotNull(awaitCallback<String?> { done -> FetchSupportTicketsCallback({ _, error -> done(error) }, "a@example.com").onResponse(call, answer("<html>")) })
        assertNotNull(awaitCallback<String?> { done -> FetchOrdersCallback({ _, error -> done(error) }, "a@example.com").onResponse(call, answer("<html>")) })
        // On the last attempt a malformed status counts as still pending.
        assertEquals("Payment still pending", awaitCallback<String?> { done ->
            PaymentPollCallback(Ref.IntRef().apply { element = 1 }, 1, Handler(Looper.getMainLooper()), Ref.ObjectRef<Runnable>(), 3_000) { _, error, _, _ -> done(error) }.onResponse(call, answer("<html>"))
        })
    }
}
