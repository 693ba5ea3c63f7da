package com.dradevik.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 7: the signed-in customer's orders, their detail, cancelling and archiving, driven from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class OrdersJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = TestBackend.ensureStarted()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val vm get() = compose.vm

    /** Order ids of this test; the one with the higher number is the newer. */
    private val ids = (System.nanoTime() % 100_000).let { listOf("SOH-$it-1", "SOH-$it-2") }

    private fun products() = vm.productsForDisplay().filter { it.prices.isNotEmpty() && it.colors.isNotEmpty() }

    private fun waitFor(text: String) = compose.await(text, timeoutMillis = 10_000)

    private fun gone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Signs a new customer up, places the orders through the checkout's submitOrder, and opens the Orders tab. */
    private fun ordersOf(vararg orderIds: String) {
        compose.runOnUiThread { vm.cart.toList().forEach(vm::removeFromCart); vm.signUp("Ann Buyer", "ann-${System.nanoTime()}@example.com", "0971234567", "secret1") }
        compose.waitUntil(10_000) { vm.currentUser != null }
        orderIds.forEachIndexed { index, id ->
            val product = products()[index]
            compose.runOnUiThread {
                vm.addToCart(product, product.prices.first().storage, product.colors.first(), product.screenTypes.first(), 1)
                vm.submitOrder(PaymentMethod.AIRTEL_MONEY, "Plot 12, Cairo Road", "Ring twice", "Ann Buyer", "0971234567", id, false, "Pending", "Deposit to +260 555 000 123.", true) {}
            }
            compose.waitUntil(10_000) { vm.orders.any { it.id == id } }
        }
        waitFor("Orders")
        compose.onNodeWithText("Orders").performClick()
        waitFor("#${orderIds.last()}")
    }

    /** The shop's side: a status change made through the admin's Firestore call. */
    private fun shopSets(orderId: String, status: String, trackingNumber: String? = null) {
        compose.runOnUiThread { vm.viewModelScope.launch { FirebaseOrderRepository.updateOrderStatus(orderId, status, trackingNumber) } }
        compose.waitUntil(10_000) { vm.orders.first { it.id == orderId }.status == status }
    }

    /** A filter chip, told from the status pills and progress labels of the same name by its click. */
    private fun chip(label: String) = compose.onNode(hasText(label) and hasClickAction())

    private fun tap(text: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun ordersListNewestFirstWithStatusAndProgressAndFiltersByChipAndRefreshes() {
        ordersOf(*ids.toTypedArray())
        val shown = compose.onAllNodesWithText("#SOH-", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].first().text }
        assertEquals("#${ids[1]}", shown.first())
        // The status pill, and the progress stepper's next step.
        waitFor("Awaiting Payment")
        waitFor("Confirmed")
        shopSets(ids[0], "Processing")
        chip("Processing").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("#${ids[0]}")
        compose.onNodeWithText("#${ids[1]}").assertDoesNotExist()
        chip("All").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("#${ids[1]}")
        compose.onNode(hasScrollToNodeAction()).performTouchInput { swipeDown() }
        compose.waitUntil(10_000) { !vm.isRefreshing }
        assertEquals(ids.reversed(), vm.orders.map { it.id })
    }

    @Test
    fun orderDetailShowsItemsSummaryCustomerNotesShopNoteAndLiveTrackingWithItsSync() {
        ordersOf(ids[0])
        tap("View details")
        waitFor("Order Details")
        compose.onNodeWithText(products()[0].name).assertExists()
        shopSets(ids[0], "Shipped", "TRK-777")
        listOf("Summary", "Customer Information", "Ann Buyer", "Ring twice", "Note from the shop", "Deposit to +260 555 000 123.", "TRK-777")
            .forEach { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(it)) }
        tap("Sync Tracking")
        waitFor("Tracking synced: 0 event(s)")
    }

    @Test
    fun aCancellableOrderIsCancelledWithReasonAndNoteWhileOneInProcessingOffersNoCancel() {
        ordersOf(*ids.toTypedArray())
        shopSets(ids[0], "Processing")
        // Only the newer order, still awaiting payment, offers Cancel.
        assertEquals(1, compose.onAllNodesWithText("Cancel").fetchSemanticsNodes().size)
        tap("Cancel")
        waitFor("Confirm Cancellation")
        compose.onNodeWithText("Reason").performTextInput("Ordered twice")
        compose.onNodeWithText("Note").performTextInput("Keep the first order")
        compose.onNodeWithText("Confirm Cancellation").performClick()
        waitFor("Delete")
        val cancelled = vm.orders.first { it.id == ids[1] }
        assertEquals("Ordered twice", cancelled.cancelReason)
        compose.onNodeWithText("Cancel").assertDoesNotExist()
    }

    @Test
    fun aCancellationTheBackendRefusesShowsAFailedMessageAndStays() {
        ordersOf(ids[0])
        // An order the backend has never seen.
        compose.runOnUiThread { vm.viewModelScope.launch { FirebaseOrderRepository.upsertOrder(vm.orders.single().copy(id = ids[1])) } }
        waitFor("#${ids[1]}")
        compose.onAllNodesWithText("Cancel")[0].performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Confirm Cancellation")
        compose.onNodeWithText("Confirm Cancellation").performClick()
        waitFor("Cancellation failed: Order not found")
        compose.onNodeWithText("Order: ${ids[1]}").assertExists()
    }

    @Test
    fun aCancelledOrderIsArchivedAndLeavesTheList() {
        ordersOf(ids[0])
        compose.runOnUiThread { vm.viewModelScope.launch { FirebaseOrderRepository.cancelOrder(ids[0], "Out of stock") } }
        waitFor("Delete")
        tap("Delete")
        gone("#${ids[0]}")
        waitFor("No orders yet")
    }
}
