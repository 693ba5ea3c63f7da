/*
 * Models a placed order as an immutable value holding the customer, cart items, payment method,
 * delivery address and whole-number amounts, with shipping defaulting to zero.
 */
package com.dradevik.core.data

/**
 * Total is passed in rather than derived from items or shippingFee; a new order otherwise reads
 * Pending, Pending, Awaiting Payment, unconfirmed, with tracking, cancellation and refund fields
 * null.
 */
data class Order(
    val id: String,
    val customer: UserProfile,
    val items: List<CartItem>,
    val paymentMethod: PaymentMethod,
    val deliveryAddress: String,
    val shippingFee: Int = 0,
    val notes: String,
    val total: Int,
    val dateLabel: String,
    val status: String = "Pending",
    val paymentStatus: String = "Pending",
    val orderStatus: String = "Awaiting Payment",
    val paymentConfirmed: Boolean = false,
    val paymentProofUrl: String? = null,
    val adminNote: String? = null,
    val cancelReason: String? = null,
    val cancelledBy: String? = null,
    val refundStatus: String? = null,
    val trackingNumber: String? = null,
    val trackingUrl: String? = null,
    val trackingEvents: List<TrackingEvent> = emptyList(),
    val trackingStatusText: String? = null,
    val trackingLastCheckedAt: String? = null,
    val archivedByCustomer: Boolean? = null,
    val customerUid: String? = null
)
