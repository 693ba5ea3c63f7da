/*
 * One cart line holds a product variant, its quantity, and integer per-unit price, cost and fee.
 */
package com.dradevik.core.data

data class CartItem(
    val product: Product,
    val storage: String,
    val color: String,
    val screenType: String = "Standard",
    val quantity: Int,
    val unitPrice: Int = 0,
    val unitCost: Int = 0,
    val transactionFee: Int = 0
)
