/*
 * Tests the Firestore-backed order and product repositories under Robolectric. Writes go through
 * write(), which runs the looper so Task listeners fire; reads take the first emission of the
 * observe flows. The tests cover reading back an upserted order, the shop's order calls in
 * sequence, a product whose combined storage entry is split into rows with its fee added to the
 * price, and the accent color of a product document written by hand.
 */
package com.dradevik.core.data

import android.os.Looper
import androidx.compose.ui.graphics.Color
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseRepositoriesTest {
    /** Runs a suspend write whose Task listener is delivered on the main looper, on which the test itself runs. */
    private fun <T> write(block: suspend () -> T): T {
        // Dispatchers.Unconfined runs the block on this thread until it first suspends, and idling
        // the main looper then delivers the Task listener. Awaiting before idling would block the
        // thread that listener needs.
        val result = CoroutineScope(Dispatchers.Unconfined).async { block() }
        shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { result.await() }
    }

    @Test
    fun anUpsertedOrderIsReadBackWithItsTotal() {
        val email = "order-${System.nanoTime()}@example.com"
        val order = Order(
            id = "ORD-1001", customer = UserProfile(fullName = "Ann Banda", email = email), items = emptyList(),
            paymentMethod = PaymentMethod.MTN_MONEY, deliveryAddress = "Plot 5, Lusaka", shippingFee = 300,
            notes = "", total = 15300, dateLabel = "01 Jan 2025",
        )
        // write() returns the repository's result, which is true when the write succeeded.
        assertTrue(write { FirebaseOrderRepository.upsertOrder(order) })

        // The email is unique, so the first emission for that customer holds only this order.
        val read = runBlocking { FirebaseOrderRepository.observeOrdersForCustomer(email).first() }.single()
        assertEquals(15300, read.total)
        assertEquals(PaymentMethod.MTN_MONEY, read.paymentMethod)
        assertEquals("Plot 5, Lusaka", read.deliveryAddress)
    }

    @Test
    fun theShopsOrderCallsChangeTheStoredOrder() {
        val order = Order(
            id = "ORD-${System.nanoTime()}", customer = UserProfile(email = "admin-calls@example.com"), items = emptyList(),
            paymentMethod = PaymentMethod.AIRTEL_MONEY, deliveryAddress = "Ndola", notes = "", total = 900, dateLabel = "02 Jan 2025",
        )
        // Reads every order again on each call and gives null once this order is gone.
        fun stored() = runBlocking { FirebaseOrderRepository.observeAllOrders().first() }.singleOrNull { it.id == order.id }
        assertTrue(write { FirebaseOrderRepository.upsertOrder(order) })

        assertTrue(write { FirebaseOrderRepository.updatePaymentProof(order.id, "https://proofs.example/1.jpg") })
        // Saving a payment proof sets the order status to awaiting confirmation and the payment
        // status to Submitted.
        assertEquals("Awaiting Payment Confirmation" to "Submitted", stored()!!.let { it.orderStatus to it.paymentStatus })
        assertTrue(write { FirebaseOrderRepository.confirmPayment(order.id) })
        assertEquals(true to "Payment Confirmed", stored()!!.let { it.paymentConfirmed to it.orderStatus })
        assertTrue(write { FirebaseOrderRepository.cancelOrder(order.id, "Out of stock") })
        // Cancelling keeps the reason given.
        assertEquals("Cancelled" to "Out of stock", stored()!!.let { it.status to it.cancelReason })
        assertTrue(write { FirebaseOrderRepository.archiveOrder(order.id) })
        // The order is archived and then deleted; after that, stored() finds nothing.
        assertTrue(write { FirebaseOrderRepository.deleteOrder(order.id) })
        assertEquals(null, stored())
    }

    @Test
    fun aSavedProductReadsBackWithItsFeeInThePriceAndOneRowPerStorage() {
        val product = Product(
            id = "fee-${System.nanoTime()}", name = "Test Phone", prices = listOf(StoragePrice("128gb/256G", 5000, transactionFee = 150)),
            colors = listOf("Black"), accentColor = Color.Blue, description = "", imageLabel = "Test", gallery = emptyList(),
        )
        assertTrue(write { FirebaseProductRepository.saveProduct(product) })

        val read = runBlocking { FirebaseProductRepository.observeAllProducts().first() }.single { it.id == product.id }
        // The entry splits into one row per storage, written as "128GB" and "256GB", each priced
        // 5000 + 150 = 5150.
        assertEquals(listOf("128GB" to 5150, "256GB" to 5150), read.prices.map { it.storage to it.price })
        // Once the fee is added to the price, each row's own fee is 0.
        assertEquals(listOf(0, 0), read.prices.map { it.transactionFee })

        assertTrue(write { FirebaseProductRepository.deleteProduct(product.id) })
        assertTrue(runBlocking { FirebaseProductRepository.observeAllProducts().first() }.none { it.id == product.id })
    }

    @Test
    fun aProductWrittenByHandKeepsItsRgbAccentOpaque() {
        val id = "hand-${System.nanoTime()}"
        // Writing a raw map skips the repository, so the document has only a name and a six-digit
        // accent color.
        FirebaseFirestore.getInstance().collection("products").document(id)
            .set(mapOf("name" to "Hand Phone", "accentColor" to "#1E88E5"))
        // The set() task finishes only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        val read = runBlocking { FirebaseProductRepository.observeAllProducts().first() }.single { it.id == id }
        // A six-digit RGB color reads back fully opaque, with alpha FF.
        assertEquals(Color(0xFF1E88E5), read.accentColor)
    }
}
