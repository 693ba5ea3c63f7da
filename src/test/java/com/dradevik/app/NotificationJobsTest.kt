/*
 * Checks order-status notifications in MainActivity: the shop writes status changes through
 * FirebaseOrderRepository via shop(), and the signed-in customer's order stream delivers them. A
 * change should raise both an on-screen notice and a system notification. Those are read through
 * Robolectric's shadow NotificationManager. Opening Orders clears both, and the Notifications
 * settings can turn them off. The first wait in each step makes sure the order or status has
 * reached the view model before anything is asserted.
 */
package com.dradevik.app

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dradevik.core.data.FirebaseOrderRepository
import com.dradevik.core.data.Order
import com.dradevik.core.data.PaymentMethod
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Order updates through MainActivity: the shop changes a signed-in customer's order status in the order stream. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class NotificationJobsTest : MainActivityTest() {

    @Before fun backend() = TestBackend.ensureStarted()

    @Test
    fun aStatusChangeFromTheShopPostsTheNotificationAndTheNoticeUntilOrdersClearsThem() {
        // Grants the notification permission on the shadow application, so the app is allowed to
        // post.
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.signUp(uniqueEmail("ann"))
        // The customer is the signed-in user, so this order belongs to their order stream.
        val order = Order(
            id = "ORD-${System.nanoTime()}", customer = app.vm.currentUser!!, items = emptyList(), paymentMethod = PaymentMethod.MTN_MONEY,
            deliveryAddress = "Plot 5, Lusaka", notes = "", total = 15300, dateLabel = "01 Jan 2025",
        )
        shop { FirebaseOrderRepository.upsertOrder(order) }
        // Waits until the order arrives, so the later status changes update an order the app
        // already has.
        app.waitUntil(5_000) { app.vm.orders.any { it.id == order.id } }

        shop { FirebaseOrderRepository.updateOrderStatus(order.id, "Shipped") }
        app.waitUntil(5_000) { app.shows("Your order is now Shipped.") }
        val manager = app.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also checks that exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        // Compares channel and title as one pair, so a failure shows both values.
        assertEquals("sams_order_hub_updates" to "Order ${order.id}", posted.channelId to shadowOf(posted).contentTitle)
        // The notice leaves by itself after its time.
        app.waitUntil(8_000) { !app.shows("Your order is now Shipped.") }

        shop { FirebaseOrderRepository.updateOrderStatus(order.id, "Delivered") }
        app.waitUntil(5_000) { app.shows("Your order is now Delivered.") }
        app.onNodeWithText("Orders").performClick()
        // Opening Orders removes the notice and every posted notification; the wait covers both.
        app.waitUntil(5_000) { !app.shows("Your order is now Delivered.") && shadowOf(manager).allNotifications.isEmpty() }

        // Profile > Notifications: with "Order Shipped" off a shipment raises nothing; with Push off no status does.
        app.tap("Profile")
        app.tap("Notifications")
        // Each switch is tapped once, turning it off, and stays off, so the Processing step runs
        // with Order Shipped and Push both off.
        listOf("Order Shipped" to "Shipped", "Push Notifications" to "Processing").forEach { (switch, status) ->
            app.tap(switch)
            shop { FirebaseOrderRepository.updateOrderStatus(order.id, status) }
            // Waiting until the view model shows the new status keeps the absence check below from
            // passing only because the update had not arrived yet.
            app.waitUntil(5_000) { app.vm.orders.any { it.id == order.id && app.vm.displayOrderStatus(it) == status } }
            app.waitForIdle()
            // Checks as one pair that no notice shows and that the notification count is still
            // zero.
            assertEquals(false to 0, app.shows("Your order is now $status.") to shadowOf(manager).allNotifications.size)
        }
    }
}
