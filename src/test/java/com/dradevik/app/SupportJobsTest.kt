package com.dradevik.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Customer care through MainActivity: a new customer opens Support, starts requests, reads and answers a thread. */
@RunWith(RobolectricTestRunner::class)
class SupportJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Before fun signedInOnCustomerCare() {
        TestBackend.ensureStarted()
        compose.signUp(uniqueEmail("ann"))
        compose.openCustomerCare()
    }

    @Test
    fun twoRequestsLandInTheirThreadsAndAreListedWithTheirStatus() {
        compose.startRequest("Screen flicker", "My screen flickers")
        compose.onNodeWithText("My screen flickers").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        // Only an Open or Replied ticket is continued; once the shop closes it a new request can start.
        val first = compose.vm.tickets.first()
        shop { FirebaseTicketRepository.upsertTicket(first.copy(status = "Closed")) }
        compose.waitUntil(5_000) { compose.vm.tickets.firstOrNull()?.status == "Closed" }
        compose.startRequest("Battery", "Battery drains fast")
        compose.onNodeWithText("Battery drains fast").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.scrollTo("Closed")
        compose.onNodeWithText("Open").assertIsDisplayed()
        assertEquals(listOf("Battery" to "Open", "Screen flicker" to "Closed"), compose.vm.tickets.map { it.subject to it.status })
    }

    @Test
    fun aReplyShowsInTheThreadAndLasts() {
        compose.startRequest("Delivery", "Where is my parcel?")
        compose.onNode(hasSetTextAction()).performTextInput("Any news?")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.onNodeWithText("Any news?").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.scrollTo("Continue conversation")
        compose.onNodeWithText("Continue conversation").performClick()
        compose.onNodeWithText("Any news?").assertIsDisplayed()
        val stored = runBlocking { FirebaseTicketRepository.observeAllTickets().first() }.single { it.id == compose.vm.tickets.first().id }
        assertEquals(listOf("Where is my parcel?", "Any news?"), stored.messages.map { it.message })
    }

    @Test
    fun anEmptyRequestIsRefused() {
        compose.scrollTo("New request")
        compose.onNodeWithText("New request").performClick()
        compose.scrollTo("Send message")
        compose.onNode(hasSetTextAction() and hasText("How can we help?")).performTextInput("   ")
        compose.onNodeWithText("Send message").assertIsNotEnabled()
        assertTrue(compose.vm.tickets.isEmpty())
    }

    @Test
    fun theCareCardsDoWhatTheirCodeSays() {
        compose.scrollTo("FAQs")
        compose.onNodeWithText("FAQs").performClick()
        compose.scrollTo("How do I request a refund?")
        compose.onNodeWithText("How do I request a refund?").performClick()
        compose.scrollTo("Open a support ticket with your order number and explain the reason for the request.")
        compose.scrollTo("Call support")
        compose.onNodeWithText("Call support").performClick()
        val dial = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to Uri.fromParts("tel", "+15555550100", null), dial.action to dial.data)
        compose.scrollTo("Track my order")
        compose.onNodeWithText("Track my order").performClick()
        compose.onNodeWithText("Your conversations").assertIsDisplayed()
        compose.scrollTo("Start chat")
        compose.onNodeWithText("Start chat").performClick()
        compose.waitUntil(5_000) { compose.shows("No orders yet") }
    }
}
