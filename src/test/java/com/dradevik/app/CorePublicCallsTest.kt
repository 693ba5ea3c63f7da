/*
 * Makes the writes the shop's other app makes through core's Firebase repositories and checks that
 * the running app shows them. shop() launches each write on Dispatchers.Unconfined, so it starts
 * on the calling thread and returns at its first suspension. The test then waits on the UI or on
 * the view model for the result. Names and ids carry System.nanoTime, so the search and the ticket
 * lookup only find this run's data.
 */
package com.dradevik.app

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dradevik.core.data.FirebaseProductRepository
import com.dradevik.core.data.FirebaseTicketRepository
import com.dradevik.core.data.Product
import com.dradevik.core.data.StoragePrice
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Calls the shop's other app makes through core, against the Firestore stand-in, seen in the running app. */
@RunWith(RobolectricTestRunner::class)
class CorePublicCallsTest : MainActivityTest() {

    @Before fun backend() = TestBackend.ensureStarted()

    @Test
    fun productsSavedByTheShopShowPricedInTheCatalogue() {
        val name = "Shop Special ${System.nanoTime()}"
        val product = Product(
            id = "shop-${System.nanoTime()}", name = name, prices = listOf(StoragePrice("256GB", 12345)), colors = listOf("Black"),
            accentColor = Color.Blue, description = "", imageLabel = name, gallery = emptyList(),
        )
        // 12345 is the only price, so the card should read "From K12,345".
        shop { FirebaseProductRepository.saveProduct(product) }
        // A product without prices shows the lowest price as zero.
        shop { FirebaseProductRepository.saveProduct(product.copy(id = "${product.id}-unpriced", name = "$name unpriced", prices = emptyList())) }
        app.waitUntil(10_000) { app.shows("Products") }
        app.onNodeWithText("Products").performClick()
        // Both saved names contain the search text, so the one search shows both cards.
        app.onNode(hasSetTextAction()).performTextInput(name)
        app.waitUntil(5_000) { app.shows(name) }
        app.onNodeWithText("From K12,345").assertIsDisplayed()
        app.onNodeWithText("From K0").assertIsDisplayed()
    }

    @Test
    fun aReplyFromTheShopShowsInTheCustomersThread() {
        app.signUp(uniqueEmail("ann"))
        app.openCustomerCare()
        app.startRequest("Payment", "Did my payment arrive?")
        // runBlocking takes the first emission of all tickets once; single picks the customer's
        // newest ticket from it and fails unless exactly one matches.
        val ticket = runBlocking { FirebaseTicketRepository.observeAllTickets().first() }.single { it.id == app.vm.tickets.first().id }
        // The reply is sent along with the ticket's existing messages.
        shop { FirebaseTicketRepository.replyToTicket(ticket.id, "Yes, it is confirmed.", ticket.messages) }
        app.waitUntil(5_000) { app.shows("Yes, it is confirmed.") }
        // The shop's reply also sets the ticket's status label.
        app.onNodeWithText("Replied").assertIsDisplayed()

        shop { FirebaseTicketRepository.deleteTicket(ticket.id) }
        // A deletion by the shop also removes the ticket from the customer's list in the view
        // model.
        app.waitUntil(5_000) { app.vm.tickets.none { it.id == ticket.id } }
    }
}
