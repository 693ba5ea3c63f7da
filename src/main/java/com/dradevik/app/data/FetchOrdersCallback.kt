/*
 * Turns an HTTP response carrying an orders list into Order objects and passes them, or an error
 * message, to onComplete through RemoteRepository.runOnMain. OkHttp calls onFailure for transport
 * errors and onResponse otherwise, and each path ends in a single onComplete call. Gson first
 * parses the body into untyped maps. Each field is then read by key with a default, so for most
 * fields an absent or mistyped value gives a placeholder instead of an error. The customer email
 * is not read from the response: the email given at construction goes into every order's profile.
 */
package com.dradevik.app.data

import androidx.compose.ui.graphics.Color
import com.google.gson.reflect.TypeToken
import com.dradevik.core.data.CartItem
import com.dradevik.core.data.Order
import com.dradevik.core.data.PaymentMethod
import com.dradevik.core.data.Product
import com.dradevik.core.data.UserProfile
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * onComplete receives the orders and an error message, and the message is null only after a
 * successful HTTP response.
 */
internal class FetchOrdersCallback(private val onComplete: (List<Order>, String?) -> Unit, private val email: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // If the exception has no message, the caller gets an empty list with a null error, the
        // same as a successful fetch with no orders.
        RemoteRepository.runOnMain { onComplete(emptyList(), e.message) }
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response and its body on every exit, including the early return after a
        // parse failure.
        response.use { res ->
            if (res.isSuccessful) {
                var orders = emptyList<Order>()
                // A missing body becomes an empty string, which Gson parses to null. With parsed
                // null, the call succeeds with no orders.
                val json = res.body?.string() ?: ""
                val token = object : TypeToken<Map<String, Any>>() {}
                // Gson reads untyped JSON numbers as Double. That is why numeric fields go through
                // Number and toInt, which truncates: 2.0 becomes 2 and 12.9 becomes 12.
                // A body that is not JSON, such as an HTML error page, reports its parse error.
                val parsed: Map<String, Any>? = runCatching { RemoteRepository.gson.fromJson<Map<String, Any>>(json, token.type) }
                    .getOrElse { return@use RemoteRepository.runOnMain { onComplete(emptyList(), it.message) } }
                // Each field accepts both the snake_case and the camelCase key
                if ((parsed?.get("orders") as? List<Map<String, Any>>) != null) {
                    orders = (parsed?.get("orders") as List<Map<String, Any>>).map { orderMap ->
                        val itemList: List<CartItem>
                        // An order without an items list gets an empty item list.
                        val itemsArray = orderMap.get("items") as? List<Map<String, Any>>
                        if (itemsArray != null) {
                            // Only each product's id and name come from the response, and its
                            // other catalogue fields are placeholders. Example:
                            // {"productId":"p1","quantity":2.0} gives id p1, an empty name,
                            // quantity 2, screenType Standard and unitPrice 0.
                            itemList = itemsArray.map { itemMap ->
                                CartItem(
                                    product = Product(
                                        id = (itemMap.get("product_id") as? String ?: itemMap.get("productId") as? String ?: ""),
                                        name = (itemMap.get("product_name") as? String ?: itemMap.get("productName") as? String ?: ""),
                                        prices = emptyList(),
                                        colors = emptyList(),
                                        accentColor = Color.Gray,
                                        category = "",
                                        description = "",
                                        imageLabel = "",
                                        gallery = emptyList(),
                                        screenTypes = emptyList()
                                    ),
                                    storage = (itemMap.get("storage") as? String ?: ""),
                                    color = (itemMap.get("color") as? String ?: ""),
                                    screenType = (itemMap.get("screen_type") as? String ?: itemMap.get("screenType") as? String ?: "Standard"),
                                    quantity = ((itemMap.get("quantity") as? Number)?.toInt() ?: 1),
                                    unitPrice = ((itemMap.get("unit_price") as? Number ?: itemMap.get("unitPrice") as? Number)?.toInt() ?: 0),
                                    unitCost = ((itemMap.get("unit_cost") as? Number ?: itemMap.get("unitCost") as? Number)?.toInt() ?: 0),
                                    transactionFee = ((itemMap.get("transaction_fee") as? Number ?: itemMap.get("transactionFee") as? Number)?.toInt() ?: 0)
                                )
                            }
                        } else {
                            itemList = emptyList()
                        }
                        // The leading arguments are positional and follow Order's parameter order.
                        // The id is cast with no fallback, so each order needs a string id. The
                        // payment method must match an enum name exactly, checking payment_method
                        // and then paymentMethod. A value that differs only in case matches
                        // nothing and falls back to MTN_MONEY. The shipping address fills both the
                        // profile and the order. Payment is confirmed by 1 or 1.0 under either
                        // key, or by Boolean true under paymentConfirmed only.
                        Order(
                            orderMap.get("id") as String,
                            UserProfile(
                                fullName = (orderMap.get("customer_name") as? String ?: orderMap.get("customerName") as? String ?: ""),
                                email = email,
                                phone = (orderMap.get("customer_phone") as? String ?: orderMap.get("customerPhone") as? String ?: ""),
                                town = (orderMap.get("customer_town") as? String ?: orderMap.get("customerTown") as? String ?: ""),
                                shippingAddress = (orderMap.get("customer_shipping_address") as? String ?: orderMap.get("customerShippingAddress") as? String ?: ""),
                                profilePhotoUrl = (orderMap.get("customer_profile_photo_url") as? String ?: orderMap.get("customerProfilePhotoUrl") as? String)
                            ),
                            itemList,
                            (PaymentMethod.entries.firstOrNull { it.name == (orderMap.get("payment_method") as? String) } ?: PaymentMethod.entries.firstOrNull { it.name == (orderMap.get("paymentMethod") as? String) } ?: PaymentMethod.MTN_MONEY),
                            (orderMap.get("customer_shipping_address") as? String ?: orderMap.get("customerShippingAddress") as? String ?: ""),
                            ((orderMap.get("shipping_fee") as? Number ?: orderMap.get("shippingFee") as? Number)?.toInt() ?: 0),
                            (orderMap.get("notes") as? String ?: ""),
                            ((orderMap.get("amount") as? Number ?: orderMap.get("total") as? Number)?.toInt() ?: 0),
                            (orderMap.get("created_at") as? String ?: orderMap.get("dateLabel") as? String ?: ""),
                            (orderMap.get("status") as? String ?: "Pending"),
                            (orderMap.get("payment_status") as? String ?: orderMap.get("paymentStatus") as? String ?: "Pending"),
                            (orderMap.get("order_status") as? String ?: orderMap.get("orderStatus") as? String ?: "Awaiting Payment"),
                            (((orderMap.get("payment_confirmed") as? Number)?.toInt() == 1 || (orderMap.get("paymentConfirmed") as? Number)?.toInt() == 1) || orderMap.get("paymentConfirmed") as? Boolean == true),
                            adminNote = (orderMap.get("admin_note") as? String),
                            trackingNumber = (orderMap.get("tracking_number") as? String),
                            trackingUrl = (orderMap.get("tracking_url") as? String),
                            trackingEvents = RemoteRepository.parseTrackingEvents(orderMap.get("tracking_events")),
                            trackingStatusText = (orderMap.get("tracking_status_text") as? String),
                            trackingLastCheckedAt = (orderMap.get("tracking_last_checked_at") as? String),
                            customerUid = (orderMap.get("customer_uid") as? String ?: orderMap.get("customerUid") as? String)
                        )
                    }
                }
                RemoteRepository.runOnMain { onComplete(orders, null) }
            } else {
                // A non-success response never reads the body. For example, a 404 reports "Server
                // error 404" with an empty list.
                RemoteRepository.runOnMain { onComplete(emptyList(), "Server error " + res.code) }
            }
        }
    }
}
