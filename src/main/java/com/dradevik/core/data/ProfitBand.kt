/*
 * Pairs a base cost range, maximum nullable, with three profit amounts.
 */
package com.dradevik.core.data

data class ProfitBand(
    val minimumBaseCostZmw: Int,
    val maximumBaseCostZmw: Int?,
    val fastSaleProfitZmw: Int,
    val balancedProfitZmw: Int,
    val growthProfitZmw: Int
)
