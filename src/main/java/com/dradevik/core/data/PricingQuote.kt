/*
 * Holds one finished price breakdown as an immutable value: costs, profit, prices, shipping by
 * charged weight, a status and warnings, in whole kwacha except shippingUsd.
 */
package com.dradevik.core.data

/**
 * competitiveTargetZmw may be null, and warnings defaults to an empty list when omitted.
 */
data class PricingQuote(
    val supplierCostZmw: Int,
    val fleetFeeZmw: Int,
    val baseCostZmw: Int,
    val selectedProfitZmw: Int,
    val costProtectedPriceZmw: Int,
    val competitiveTargetZmw: Int?,
    val recommendedSellingPriceZmw: Int,
    val finalSellingPriceZmw: Int,
    val actualProfitZmw: Int,
    val profitPercentage: Double,
    val chargedWeightKg: Int,
    val shippingUsd: Int,
    val shippingZmw: Int,
    val checkoutTotalZmw: Int,
    val pricingStatus: PricingStatus,
    val warnings: List<String> = emptyList()
)
