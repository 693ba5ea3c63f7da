package com.dradevik.app

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.dradevik.app.ui.screens.placeOrder
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.PaymentMethod
import com.dradevik.core.data.Product
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** Drives MainActivity as a user would: wait for a text, bring it on screen, tap it, type into a field. */
typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** MainActivity with the backend stand-in running. */
abstract class MainActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = TestBackend.ensureStarted()
    }

    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()
}

val AppRule.vm: AppViewModel get() = ViewModelProvider(activity)[AppViewModel::class.java]

fun uniqueEmail(name: String) = "$name-${System.nanoTime()}@example.com"

fun AppRule.await(text: String, substring: Boolean = false, timeoutMillis: Long = 5_000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Waits in real time for a callback another thread posts to the main looper (the backend's answers). */
fun awaitMainLooper(timeoutMillis: Long = 5_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "The main looper got no answer in $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Scrolls the page's list to the node with this text when the list has not composed it yet. */
fun AppRule.show(text: String, substring: Boolean = false) {
    if (onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isEmpty()) {
        onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text, substring))
    }
    await(text, substring)
}

fun AppRule.tap(text: String, substring: Boolean = false) {
    show(text, substring)
    onAllNodes(hasText(text, substring)).onFirst().performClick()
    waitForIdle()
}

fun AppRule.type(label: String, value: String) {
    show(label)
    onAllNodes(hasText(label)).onFirst().performTextReplacement(value)
}

/** The splash has gone and Home shows. */
fun AppRule.awaitHome() = await("Home", timeoutMillis = 10_000)

/** Creates and signs in an account through the view model's own sign-up call. */
fun AppRule.signUp(email: String, password: String = "secret1", name: String = "Ann Banda") {
    runOnUiThread { vm.signUp(name, email, "0977123456", password) }
    waitUntil(5_000) { vm.currentUser?.email == email }
}

fun AppRule.pressBack() = runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/** Puts one [product] in the cart and places the order through Checkout's placeOrder; call it on the UI thread. */
fun AppRule.placeOrderOf(product: Product) {
    vm.addToCart(product, product.prices.first().storage, product.colors.first(), product.screenTypes.first(), 1)
    placeOrder(vm, mutableStateOf("Ann Buyer"), mutableStateOf("0971234567"), mutableStateOf("Plot 12, Cairo Road"), mutableStateOf(null),
        mutableStateOf(""), mutableStateOf(false), mutableStateOf(PaymentMethod.MTN_MONEY), mutableStateOf("Lusaka"), vm.checkoutItems) {}
}
