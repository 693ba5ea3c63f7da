/*
 * Bundles the exchange rates, shipping rate, fee brackets, profit bands and defaults used for
 * pricing; every field has a default, so PricingSettings() builds a complete set.
 */
package com.dradevik.core.data

/**
 * lastUpdatedAtMillis defaults to the clock at construction, so two default instances usually
 * compare unequal.
 */
data class PricingSettings(
    val yuanToZmwRate: Double = 3.0,
    val usdToZmwRate: Double = 19.0,
    val shippingRateUsdPerKg: Double = 20.0,
    val fleetFeeBrackets: List<FleetFeeBracket> = defaultFleetFeeBrackets(),
    val profitBands: List<ProfitBand> = defaultProfitBands(),
    val defaultBeatMarketAmountZmw: Int = 0,
    val minimumProfitProtectionZmw: Int = 0,
    val defaultPricingMode: PricingMode = PricingMode.BALANCED,
    val storeGoalAllocation: StoreGoalAllocation = StoreGoalAllocation(),
    val lastUpdatedAtMillis: Long = System.currentTimeMillis()
)
