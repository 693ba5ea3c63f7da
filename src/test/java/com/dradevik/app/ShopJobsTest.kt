package com.dradevik.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.dradevik.core.data.PaymentMethod
import com.dradevik.core.data.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.roundToInt

/** Cart, checkout and placing an order, driven from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ShopJobsTest : MainActivityTest() {

    private fun waitFor(text: String) = app.await(text, timeoutMillis = 10_000)

    /** Signs a new customer up while the splash shows, so the app opens signed in, with the cart an earlier test left emptied. */
    private fun signUp() {
        app.runOnUiThread { app.vm.cart.toList().forEach(app.vm::removeFromCart); app.vm.signUp("Ann Buyer", "ann-${System.nanoTime()}@example.com", "0971234567", "secret1") }
        app.waitUntil(10_000) { app.vm.currentUser != null }
        waitFor("Products")
    }

    /** Catalogue products offering more than one storage and more than one colour. */
    private fun products(): List<Product> =
        app.vm.productsForDisplay().filter { p -> p.prices.map { it.storage }.distinct().size > 1 && p.colors.size > 1 }

    /** Finds the product through the Products tab's search and opens its page. */
    private fun openProduct(product: Product) {
        app.onNodeWithText("Products").performClick()
        app.onNode(hasSetTextAction()).performTextInput(product.name)
        app.onAllNodesWithText(product.name).filterToOne(!hasSetTextAction()).performClick()
        waitFor("Add to Cart")
    }

    /** Picks the product's second storage, second colour and first screen type, one more unit, then taps [button]. */
    private fun choose(product: Product, button: String) {
        listOf(product.screenTypes.first(), product.prices.map { it.storage }.distinct()[1], product.colors[1]).forEach {
            app.onAllNodesWithText(it).onFirst().performScrollTo().performClick()
        }
        app.onNodeWithContentDescription("Increase quantity").performScrollTo().performClick()
        app.onNodeWithText(button).performScrollTo().performClick()
        app.waitForIdle()
    }

    /** Scrolls the screen's list to the text, then taps it. */
    private fun tap(text: String) {
        app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        app.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun twoProductsGoToTheCartWithTheirOptionsAndTheCartCountsPricesAndChangesThem() {
        signUp()
        val (first, second) = products()
        listOf(first, second).forEach { product ->
            openProduct(product)
            choose(product, "Add to Cart")
            app.pressBack()
        }
        val chosen = listOf(first, second).map { listOf(it.prices.map { p -> p.storage }.distinct()[1], it.colors[1], it.screenTypes.first(), "2") }
        assertEquals(chosen, app.vm.cart.map { listOf(it.storage, it.color, it.screenType, it.quantity.toString()) })
        // The bottom bar's cart badge counts units.
        app.onNodeWithText("4").assertExists()
        app.onNodeWithText("Cart").performClick()
        waitFor("Order summary")
        app.onNodeWithText(first.name).assertExists()
        val subtotal = app.vm.cart.sumOf { it.unitPrice * it.quantity }
        val shipping = (app.vm.cart.sumOf { it.product.weightKg * it.quantity } * 20.0 * 19.0).roundToInt()
        app.onNodeWithText(app.vm.formatPrice(subtotal)).assertExists()
        app.onAllNodesWithText(app.vm.formatPrice(shipping)).onFirst().assertExists()
        app.onAllNodesWithText(app.vm.formatPrice(subtotal + shipping)).onFirst().assertExists()
        // The first row drops to one unit, then out of the cart; the other row goes up to three.
        repeat(2) { app.onAllNodesWithContentDescription("Decrease quantity").onFirst().performScrollTo().performClick() }
        app.onAllNodesWithContentDescription("Increase quantity").onFirst().performScrollTo().performClick()
        app.waitForIdle()
        assertEquals(listOf(second.id to 3), app.vm.cart.map { it.product.id to it.quantity })
        app.onNodeWithText(first.name).assertDoesNotExist()
        // The cart's order; the Cart tab then opens the emptied cart, not the Orders list placed on top of it.
        tap("Proceed to Checkout")
        app.onNodeWithText("Location / street / nearby place").performTextInput("Plot 12, Cairo Road")
        tap("Place Order - ${app.vm.formatPrice(app.vm.checkoutTotal())}")
        app.waitUntil(10_000) { app.vm.orders.isNotEmpty() }
        app.onNodeWithText("Cart").performClick()
        waitFor("Your cart is empty.")
    }

    @Test
    fun buyNowGoesToCheckoutWhereTheSavedDeliveryMobileMoneyAndNotesPlaceAnOrderThatOutlastsRecreation() {
        signUp()
        val product = products().first()
        openProduct(product)
        choose(product, "Buy Now")
        waitFor("Delivery Address")
        // The form opens prefilled from the profile, with the missing address still to fill.
        app.onNode(hasSetTextAction() and hasText("Ann Buyer")).assertExists()
        app.onNodeWithText("Town / City").performTextInput("Lusaka")
        app.onNodeWithText("Location / street / nearby place").performTextInput("Plot 12, Cairo Road")
        tap("Save Delivery Address")
        app.waitUntil(10_000) { app.vm.currentUser?.shippingAddress == "Plot 12, Cairo Road" }
        waitFor("Edit Delivery Address")
        tap("MTN MoMo")
        app.onNodeWithText("Order notes (optional)").performScrollTo().performTextInput("Call before delivery")
        val total = app.vm.checkoutTotal()
        tap("Place Order - ${app.vm.formatPrice(total)}")
        app.waitUntil(10_000) { app.vm.orders.isNotEmpty() }
        val order = app.vm.orders.single()
        assertEquals(total, order.total)
        assertEquals(listOf(product.id to 2), order.items.map { it.product.id to it.quantity })
        assertEquals(listOf(PaymentMethod.MTN_MONEY, "Plot 12, Cairo Road", "Call before delivery"), listOf(order.paymentMethod, order.deliveryAddress, order.notes))
        waitFor("#${order.id}")
        app.activityRule.scenario.recreate()
        waitFor("#${order.id}")
        // Two orders placed within one second get their own refs, so neither replaces the other.
        app.runOnUiThread { repeat(2) { app.placeOrderOf(product) } }
        app.waitUntil(10_000) { app.vm.orders.size == 3 }
    }

    @Test
    fun checkoutRefusesAnEmptyDeliveryFormAndAZeroTotal() {
        signUp()
        // Buy Now left with the Back key: the cart's checkout below shows the cart's item alone.
        val product = products().first()
        openProduct(product)
        choose(product, "Buy Now")
        waitFor("Delivery Address")
        repeat(2) { app.pressBack() }
        // A product without prices or weight gives a total of zero.
        val unpriced = product.copy(prices = emptyList(), weightKg = 0.0)
        // Two lines differing only in screen type are two rows of the cart.
        app.runOnUiThread { listOf("Standard", "OLED").forEach { app.vm.addToCart(unpriced, "128GB", unpriced.colors.first(), it, 1) } }
        app.onNodeWithText("Cart").performClick()
        tap("Proceed to Checkout")
        waitFor("Delivery Address")
        app.onNode(hasSetTextAction() and hasText("Ann Buyer")).performTextClearance()
        app.onNode(hasSetTextAction() and hasText("0971234567")).performTextClearance()
        tap("Place Order - ${app.vm.formatPrice(0)}")
        waitFor("Add the customer's full name before placing the order.")
        app.onNodeWithText("Full name").performTextInput("Ann Buyer")
        app.onNodeWithText("Phone number").performTextInput("0971234567")
        app.onNodeWithText("Location / street / nearby place").performTextInput("Plot 12, Cairo Road")
        tap("Place Order - ${app.vm.formatPrice(0)}")
        waitFor("This order has no valid price yet. Please select products with valid prices.")
        assertTrue(app.vm.orders.isEmpty())
    }
}
