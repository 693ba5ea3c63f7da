/*
 * Checks that openOrderEmail starts an activity whose EXTRA_INTENT holds a mail intent. That
 * mail's subject names the order id, and its body lists each item with the unit price for its
 * storage and screen. The test uses a product from ProductRepository.
 */
package com.dradevik.app.util

import android.app.Activity
import android.content.Intent
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.Order
import com.dradevik.core.data.PaymentMethod
import com.dradevik.core.data.ProductRepository
import com.dradevik.core.data.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderEmailHelperTest {
    @Test
    fun theOrderMailListsEachItemAtThePriceOfItsStorageAndScreen() {
        val air = ProductRepository.find("new-ip17")!!
        val order = Order(
            id = "SOH-2025-0042", customer = UserProfile(fullName = "Ann Banda", email = "ann@example.com"),
            items = listOf(CartItem(air, "512GB", "Sky Blue", "OLED", quantity = 2)), paymentMethod = PaymentMethod.MTN_MONEY,
            deliveryAddress = "Plot 5, Lusaka", notes = "", total = 37560, dateLabel = "02 Jan 2025",
        )
        // Robolectric builds a plain, fully set-up Activity, and its shadow records what
        // openOrderEmail starts.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        openOrderEmail(activity, order)

        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("New ACMESHOP Order - SOH-2025-0042", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The expected price comes from the product's own price table for 512GB and OLED, so the
        // check follows the catalogue.
        val unitPrice = air.prices.first { it.storage == "512GB" && it.screenType == "OLED" }.price
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("- iPhone 17 Air | 512GB | Sky Blue | Qty: 2 | Unit Price: K$unitPrice"))
        // Empty notes appear as "No extra notes" in the body.
        assertTrue(body, body.contains("No extra notes") && body.contains("Payment Method: MTN MoMo"))
    }
}
