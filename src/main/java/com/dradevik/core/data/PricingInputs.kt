/*
 * Per-item quote inputs: supplier yuan price, weight, mode, optional market prices, and manual
 * overrides. Nulls mean not supplied, and non-positive manual values are ignored by quote.
 */
package com.dradevik.core.data

data class PricingInputs(
    val supplierPriceYuan: Double = 0.0,
    val actualWeightKg: Double = 0.0,
    val pricingMode: PricingMode = PricingMode.BALANCED,
    val lowestComparableMarketPriceZmw: Int? = null,
    val averageComparableMarketPriceZmw: Int? = null,
    val highestComparableMarketPriceZmw: Int? = null,
    val beatMarketByAmountZmw: Int? = null,
    val manualProfitZmw: Int? = null,
    val manualSellingPriceZmw: Int? = null,
)
