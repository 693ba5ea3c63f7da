package com.dradevik.core.data

/**
 * The backend sends an order's status by name; the label is the wording Order.status carries in the app.
 */
enum class OrderStatus(val label: String) {
    PENDING("Pending"),
    AWAITING_PAYMENT("Awaiting Payment"),
    AWAITING_PAYMENT_CONFIRMATION("Awaiting Payment Confirmation"),
    PAYMENT_CONFIRMED("Payment Confirmed"),
    PROCESSING("Processing"),
    SHIPPED("Shipped"),
    DELIVERED("Delivered"),
    CANCELLED("Cancelled")
}
