/*
 * Covers the signed-in customer's Orders tab in MainActivity: the list, order details, cancelling
 * and deleting. ordersOf signs up a new customer, places each order through the view model's
 * submitOrder, waits for each one to be saved, then opens the tab. shopSets plays the shop's side
 * with FirebaseOrderRepository.updateOrderStatus and waits until the view model shows the status.
 * The two ids share a nanoTime-based prefix, so list text can be matched with "#SOH-" and the ids
 * told apart by their suffix. Taps go through the OnClick semantics action after scrolling the
 * list.
 */
package com.dradevik.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.viewModelScope
import com.dradevik.core.data.FirebaseOrderRepository
import com.dradevik.core.data.PaymentMethod
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The signed-in customer's orders, their detail, cancelling and archiving, driven from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class OrdersJobsTest : MainActivityTest() {

    /** Order ids of this test; the one with the higher number is the newer. */
    private val ids = (System.nanoTime() % 100_000).let { listOf("SOH-$it-1", "SOH-$it-2") }

    /**
     * Skips products with no price or colour, because addToCart takes the first of each and an
     * empty list would throw.
     */
    private fun products() = app.vm.productsForDisplay().filter { it.prices.isNotEmpty() && it.colors.isNotEmpty() }

    /**
     * Exact match with a ten-second timeout.
     */
    private fun waitFor(text: String) = app.await(text, timeoutMillis = 10_000)

    /**
     * Waits until no node shows the text at all.
     */
    private fun gone(text: String) =
        app.waitUntil(10_000) { app.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Signs a new customer up, places the orders through the checkout's submitOrder, and opens the Orders tab. */
    private fun ordersOf(vararg orderIds: String) {
        // Empties the cart first so earlier items do not end up in the orders; it walks a copy, as
        // removeFromCart changes the cart.
        app.runOnUiThread { app.vm.cart.toList().forEach(app.vm::removeFromCart); app.vm.signUp("Ann Buyer", "ann-${System.nanoTime()}@example.com", "0971234567", "secret1") }
        app.waitUntil(10_000) { app.vm.currentUser != null }
        // Each order gets a different product, taken by position, so there must be at least as
        // many priced products as ids.
        orderIds.forEachIndexed { index, id ->
            val product = products()[index]
            app.runOnUiThread {
                app.vm.addToCart(product, product.prices.first().storage, product.colors.first(), product.screenTypes.first(), 1)
                app.vm.submitOrder(PaymentMethod.AIRTEL_MONEY, "Plot 12, Cairo Road", "Ring twice", "Ann Buyer", "0971234567", id, false, "Pending", "Deposit to +260 555 000 123.", true) {}
            }
            // Waits for each order to be saved before the next is placed, which fixes their order
            // in the list.
            app.waitUntil(10_000) { app.vm.orders.any { it.id == id } }
        }
        waitFor("Orders")
        app.onNodeWithText("Orders").performClick()
        // The last id given is the newest order, and the test waits until its row shows.
        waitFor("#${orderIds.last()}")
    }

    /** The shop's side: a status change made through the admin's Firestore call. */
    private fun shopSets(orderId: String, status: String, trackingNumber: String? = null) {
        // Launched in viewModelScope on the UI thread; the wait uses first, so it throws if the
        // order is not in the view model's list.
        app.runOnUiThread { app.vm.viewModelScope.launch { FirebaseOrderRepository.updateOrderStatus(orderId, status, trackingNumber) } }
        app.waitUntil(10_000) { app.vm.orders.first { it.id == orderId }.status == status }
    }

    /** A filter chip, told from the status pills and progress labels of the same name by its click. */
    private fun chip(label: String) = app.onNode(hasText(label) and hasClickAction())

    /**
     * Scrolls the list to the text, then fires OnClick on the first match directly, without a
     * touch on its bounds.
     */
    private fun tap(text: String) {
        app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        app.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun ordersListNewestFirstWithStatusAndProgressAndFiltersByChipAndRefreshes() {
        ordersOf(*ids.toTypedArray())
        // Reads the text of every node carrying an order ref, in the order the list shows them.
        val shown = app.onAllNodesWithText("#SOH-", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].first().text }
        // Newest first: the "-2" id heads the list.
        assertEquals("#${ids[1]}", shown.first())
        // The status pill, and the progress stepper's next step.
        waitFor("Awaiting Payment")
        waitFor("Confirmed")
        // Only the older order moves to Processing, so the Processing chip should show it alone.
        shopSets(ids[0], "Processing")
        chip("Processing").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("#${ids[0]}")
        app.onNodeWithText("#${ids[1]}").assertDoesNotExist()
        chip("All").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("#${ids[1]}")
        // Orders placed in a row through Checkout, each ref read as it is saved.
        val placed = List(8) {
            val before = app.vm.orders.map { it.id }
            app.runOnUiThread { app.placeOrderOf(products()[0]) }
            app.waitUntil(10_000) { app.vm.orders.size > before.size }
            app.vm.orders.map { it.id }.single { it !in before }
        }
        // A swipe down on the list triggers a refresh; the test waits until isRefreshing clears.
        app.onNode(hasScrollToNodeAction()).performTouchInput { swipeDown() }
        app.waitUntil(10_000) { !app.vm.isRefreshing }
        // After the refresh the list is newest first: the eight Checkout orders with the last one
        // placed at the top, then the "-2" and "-1" orders.
        assertEquals(placed.reversed() + ids.reversed(), app.vm.orders.map { it.id })
    }

    @Test
    fun orderDetailShowsItemsSummaryCustomerNotesShopNoteAndLiveTrackingWithItsSync() {
        ordersOf(ids[0])
        tap("View details")
        waitFor("Order Details")
        app.onNodeWithText(products()[0].name).assertExists()
        // A shipped status with a tracking number, which the detail page should then show.
        shopSets(ids[0], "Shipped", "TRK-777")
        // Each text is scrolled into view, and performScrollToNode fails if the page has no such
        // node.
        listOf("Summary", "Customer Information", "Ann Buyer", "Ring twice", "Note from the shop", "Deposit to +260 555 000 123.", "TRK-777")
            .forEach { app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(it)) }
        tap("Sync Tracking")
        // The sync reports how many tracking events it received: none for this order.
        waitFor("Tracking synced: 0 event(s)")
    }

    @Test
    fun aCancellableOrderIsCancelledWithReasonAndNoteWhileOneInProcessingOffersNoCancel() {
        ordersOf(*ids.toTypedArray())
        // The older order goes to Processing, so only the newer one, still awaiting payment, can
        // be cancelled.
        shopSets(ids[0], "Processing")
        // Only the newer order, still awaiting payment, offers Cancel.
        assertEquals(1, app.onAllNodesWithText("Cancel").fetchSemanticsNodes().size)
        tap("Cancel")
        waitFor("Confirm Cancellation")
        app.onNodeWithText("Reason").performTextInput("Ordered twice")
        app.onNodeWithText("Note").performTextInput("Keep the first order")
        app.onNodeWithText("Confirm Cancellation").performClick()
        // A cancelled order offers Delete in place of Cancel.
        waitFor("Delete")
        // The reason typed in the dialog is saved on the order.
        val cancelled = app.vm.orders.first { it.id == ids[1] }
        assertEquals("Ordered twice", cancelled.cancelReason)
        app.onNodeWithText("Cancel").assertDoesNotExist()
    }

    @Test
    fun aCancellationTheBackendRefusesShowsAFailedMessageAndStays() {
        ordersOf(ids[0])
        // An order the backend has never seen.
        app.runOnUiThread { app.vm.viewModelScope.launch { FirebaseOrderRepository.upsertOrder(app.vm.orders.single().copy(id = ids[1])) } }
        waitFor("#${ids[1]}")
        app.onAllNodesWithText("Cancel")[0].performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Confirm Cancellation")
        app.onNodeWithText("Confirm Cancellation").performClick()
        // Cancelling it fails with the backend's message, and the order's label is still shown
        // afterwards.
        waitFor("Cancellation failed: Order not found")
        app.onNodeWithText("Order: ${ids[1]}").assertExists()
    }

    @Test
    fun aCancelledOrderIsArchivedAndLeavesTheList() {
        ordersOf(ids[0])
        // The shop cancels the order with a reason; the list then offers Delete for it.
        app.runOnUiThread { app.vm.viewModelScope.launch { FirebaseOrderRepository.cancelOrder(ids[0], "Out of stock") } }
        waitFor("Delete")
        tap("Delete")
        gone("#${ids[0]}")
        // With its only order deleted, the list shows its empty text.
        waitFor("No orders yet")
    }
}
