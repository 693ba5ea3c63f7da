/*
 * Holds one product storage variant's old and new selling price and profit, with supplier cost,
 * yuan price and fee.
 */
package com.dradevik.core.data

data class ProductRepricePreview(
    val productId: String,
    val productName: String,
    val storage: String,
    val oldSellingPriceZmw: Int,
    val newSellingPriceZmw: Int,
    val oldProfitZmw: Int,
    val newProfitZmw: Int,
    val supplierCostZmw: Int,
    val supplierPriceYuan: Int,
    val transactionFeeZmw: Int
)
