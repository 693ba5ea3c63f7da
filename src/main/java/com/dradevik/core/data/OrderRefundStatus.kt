package com.dradevik.core.data

/**
 * Refund stage of an order, sent by name. An order that was never paid for needs none.
 */
enum class OrderRefundStatus {
    NOT_REQUIRED,
    PENDING,
    PROCESSING,
    REFUNDED
}
