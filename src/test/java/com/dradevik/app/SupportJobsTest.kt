/*
 * Tests customer care from the main activity against the local REST backend. Before each test, a
 * new customer signs up and opens customer care. The tests start requests, close a ticket from the
 * shop side through FirebaseTicketRepository, reply in a thread, refuse a blank request and follow
 * each care card. Checks cover the visible text, vm.tickets and the ticket as it is stored.
 */
package com.dradevik.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dradevik.core.data.FirebaseTicketRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Customer care through MainActivity: a new customer opens Support, starts requests, reads and answers a thread. */
@RunWith(RobolectricTestRunner::class)
class SupportJobsTest : MainActivityTest() {

    /**
     * ensureStarted runs before sign-up, so the backend is listening first; if another class
     * already started it, the BindException it catches keeps this call from failing.
     */
    @Before fun signedInOnCustomerCare() {
        TestBackend.ensureStarted()
        app.signUp(uniqueEmail("ann"))
        app.openCustomerCare()
    }

    @Test
    fun twoRequestsLandInTheirThreadsAndAreListedWithTheirStatus() {
        app.startRequest("Screen flicker", "My screen flickers")
        app.onNodeWithText("My screen flickers").assertIsDisplayed()
        app.onNodeWithContentDescription("Back").performClick()
        // Only an Open or Replied ticket is continued; once the shop closes it a new request can start.
        val first = app.vm.tickets.first()
        shop { FirebaseTicketRepository.upsertTicket(first.copy(status = "Closed")) }
        // The test waits until the app's own list shows the ticket as Closed; a new request
        // started before then would continue the old thread.
        app.waitUntil(5_000) { app.vm.tickets.firstOrNull()?.status == "Closed" }
        app.startRequest("Battery", "Battery drains fast")
        app.onNodeWithText("Battery drains fast").assertIsDisplayed()
        app.onNodeWithContentDescription("Back").performClick()
        // Scrolling to the closed ticket brings the newer Open one into view too.
        app.scrollTo("Closed")
        app.onNodeWithText("Open").assertIsDisplayed()
        // The newest ticket is listed first.
        assertEquals(listOf("Battery" to "Open", "Screen flicker" to "Closed"), app.vm.tickets.map { it.subject to it.status })
    }

    @Test
    fun aReplyShowsInTheThreadAndLasts() {
        app.startRequest("Delivery", "Where is my parcel?")
        // Inside a thread the reply box is the only text field.
        app.onNode(hasSetTextAction()).performTextInput("Any news?")
        app.onNodeWithContentDescription("Send").performClick()
        app.onNodeWithText("Any news?").assertIsDisplayed()
        app.onNodeWithContentDescription("Back").performClick()
        app.scrollTo("Continue conversation")
        app.onNodeWithText("Continue conversation").performClick()
        app.onNodeWithText("Any news?").assertIsDisplayed()
        // The ticket is read from the repository's first emission, which proves the reply was
        // stored and not only shown on screen.
        val stored = runBlocking { FirebaseTicketRepository.observeAllTickets().first() }.single { it.id == app.vm.tickets.first().id }
        // The stored messages keep their order: the opening message first, then the reply.
        assertEquals(listOf("Where is my parcel?", "Any news?"), stored.messages.map { it.message })
    }

    @Test
    fun anEmptyRequestIsRefused() {
        app.scrollTo("New request")
        app.onNodeWithText("New request").performClick()
        app.scrollTo("Send message")
        // Input made only of spaces counts as empty: Send stays disabled and no ticket is made.
        app.onNode(hasSetTextAction() and hasText("How can we help?")).performTextInput("   ")
        app.onNodeWithText("Send message").assertIsNotEnabled()
        assertTrue(app.vm.tickets.isEmpty())
    }

    @Test
    fun theCareCardsDoWhatTheirCodeSays() {
        app.scrollTo("FAQs")
        app.onNodeWithText("FAQs").performClick()
        app.scrollTo("How do I request a refund?")
        app.onNodeWithText("How do I request a refund?").performClick()
        app.scrollTo("Open a support ticket with your order number and explain the reason for the request.")
        app.scrollTo("Call support")
        app.onNodeWithText("Call support").performClick()
        val dial = shadowOf(app.activity).nextStartedActivity
        // Robolectric records the started intent, so its action and tel: URI can be checked
        // without a real dialer.
        assertEquals(Intent.ACTION_DIAL to Uri.fromParts("tel", "+15555550100", null), dial.action to dial.data)
        // On a device without a dialer app the tap opens nothing and the page stays.
        shadowOf(app.activity.application).checkActivities(true)
        app.onNodeWithText("Call support").performClick()
        app.onNodeWithText("Call support").assertIsDisplayed()
        app.scrollTo("Track my order")
        app.onNodeWithText("Track my order").performClick()
        app.onNodeWithText("Your conversations").assertIsDisplayed()
        app.scrollTo("Start chat")
        app.onNodeWithText("Start chat").performClick()
        // A new customer has no orders, and the chat page may load asynchronously, so the test
        // polls for that message.
        app.waitUntil(5_000) { app.shows("No orders yet") }
    }
}
