/*
 * Turns a supplier price in yuan and a parcel weight into a full ZMW quote. quote is the only
 * function here that calls the others. It converts supplier cost, adds the bracketed fleet fee to
 * get the base cost, and adds a band profit kept at or above the minimum profit protection. It
 * then lifts that price to any market-beating price, applies manual overrides in MANUAL mode, and
 * adds shipping. The result carries a market status and warnings. Every function is pure and reads
 * only its arguments and the settings.
 */
package com.dradevik.core.data

import kotlin.math.roundToInt
import kotlin.math.ceil

object PricingEngine {
    /**
     * Non-positive price or rate yields 0 rather than a negative cost; e.g. 100 yuan at 3.5 gives
     * 350.
     */
    fun supplierCostZmw(supplierPriceYuan: Double, yuanToZmwRate: Double): Int {
        if (supplierPriceYuan <= 0 || yuanToZmwRate <= 0) return 0
        return (supplierPriceYuan * yuanToZmwRate).roundToInt()
    }

    fun fleetFeeZmw(baseOrSupplierCostZmw: Int, brackets: List<FleetFeeBracket>): Int {
        if (baseOrSupplierCostZmw <= 0) return 0
        return brackets.firstOrNull { baseOrSupplierCostZmw in it.minimumAmountZmw..it.maximumAmountZmw }?.transactionFeeZmw ?: 0
    }

    fun selectedProfitZmw(baseCostZmw: Int, mode: PricingMode, bands: List<ProfitBand>): Int {
        // A base cost that fits no band falls back to the last band, and an empty list yields 0
        // profit.
        val band = bands.firstOrNull { baseCostZmw in it.minimumBaseCostZmw..(it.maximumBaseCostZmw ?: Int.MAX_VALUE) } ?: bands.lastOrNull()
        return when (mode) {
            PricingMode.FAST_SALE -> band?.fastSaleProfitZmw ?: 0
            PricingMode.BALANCED -> band?.balancedProfitZmw ?: 0
            PricingMode.GROWTH -> band?.growthProfitZmw ?: 0
            // These two modes use the balanced profit; their own adjustments happen in quote.
            PricingMode.BEAT_MARKET, PricingMode.MANUAL -> band?.balancedProfitZmw ?: 0
        }
    }

    fun shippingQuote(actualWeightKg: Double, settings: PricingSettings): Triple<Int, Int, Int> {
        if (actualWeightKg <= 0) return Triple(0, 0, 0)
        // Weight is rounded up to whole kilograms, so 1.2 kg bills as 2.
        val billableWeightKg = maxOf(1, ceil(actualWeightKg).toInt())
        val costUsd = (billableWeightKg * settings.shippingRateUsdPerKg).roundToInt()
        // USD cost is rounded to whole dollars before conversion; e.g. 2 kg at 7.6 USD/kg gives 15
        // USD, then times the ZMW rate.
        val costZmw = (costUsd * settings.usdToZmwRate).roundToInt()
        return Triple(billableWeightKg, costUsd, costZmw)
    }

    fun pricingStatus(
        finalSellingPriceZmw: Int,
        baseCostZmw: Int,
        lowestComparableMarketPriceZmw: Int?,
        averageComparableMarketPriceZmw: Int?,
        highestComparableMarketPriceZmw: Int?,
        minimumProfitProtectionZmw: Int,
    ): PricingStatus {
        if (finalSellingPriceZmw <= 0 || baseCostZmw <= 0) return PricingStatus.UNKNOWN
        // The profit floor is checked before market data, so a too-cheap price reports
        // BELOW_MINIMUM_PROFIT even when market prices are absent.
        if (finalSellingPriceZmw < baseCostZmw + minimumProfitProtectionZmw) return PricingStatus.BELOW_MINIMUM_PROFIT
        if (lowestComparableMarketPriceZmw == null) return PricingStatus.UNKNOWN
        val lowest = lowestComparableMarketPriceZmw
        // Missing average falls back to lowest and missing highest to average; with only lowest
        // 1000, a price of 1000 is VERY_COMPETITIVE and 1001 is ABOVE_MARKET.
        val average = averageComparableMarketPriceZmw ?: lowest
        val highest = highestComparableMarketPriceZmw ?: average
        return when {
            finalSellingPriceZmw <= lowest -> PricingStatus.VERY_COMPETITIVE
            finalSellingPriceZmw <= average -> PricingStatus.COMPETITIVE
            finalSellingPriceZmw <= highest -> PricingStatus.NEAR_MARKET_AVERAGE
            else -> PricingStatus.ABOVE_MARKET
        }
    }

    fun quote(settings: PricingSettings, inputs: PricingInputs): PricingQuote {
        val supplierCostZmw = supplierCostZmw(inputs.supplierPriceYuan, settings.yuanToZmwRate)
        val fleetFeeZmw = fleetFeeZmw(supplierCostZmw, settings.fleetFeeBrackets)
        val baseCostZmw = supplierCostZmw + fleetFeeZmw
        val selectedProfitZmw = selectedProfitZmw(baseCostZmw, inputs.pricingMode, settings.profitBands)
        // The profit never drops below the protection amount; e.g. base 395 with band profit 500
        // and protection 300 gives 895.
        val profitPriceZmw = baseCostZmw + maxOf(selectedProfitZmw, settings.minimumProfitProtectionZmw)
        // For example, lowest 1200 beaten by 50 gives 1150, clamped at 0. Input beat amount
        // overrides the settings default.
        val marketBeatPriceZmw = inputs.lowestComparableMarketPriceZmw?.let { lowest ->
            (lowest - (inputs.beatMarketByAmountZmw ?: settings.defaultBeatMarketAmountZmw)).coerceAtLeast(0)
        }
        // Applied in every mode whenever a lowest price exists, so beating the market never goes
        // below the profit-protected price.
        val recommendedSellingPriceZmw = maxOf(profitPriceZmw, marketBeatPriceZmw ?: 0)
        val manualSellingPrice = inputs.manualSellingPriceZmw?.takeIf { it > 0 }
        val manualProfit = inputs.manualProfitZmw?.takeIf { it > 0 }
        val finalSellingPriceZmw = when (inputs.pricingMode) {
            // A manual selling price wins over a manual profit. Non-positive values were dropped
            // above, so they fall through to the recommended price.
            PricingMode.MANUAL -> manualSellingPrice ?: manualProfit?.let { baseCostZmw + it } ?: recommendedSellingPriceZmw
            else -> recommendedSellingPriceZmw
        }
        val profitZmw = finalSellingPriceZmw - baseCostZmw
        // Zero base cost gives a 0% margin instead of dividing by zero.
        val profitMarginPercent = if (baseCostZmw > 0) profitZmw.toDouble() / baseCostZmw * 100.0 else 0.0
        val (billableWeightKg, shippingCostUsd, shippingCostZmw) = shippingQuote(inputs.actualWeightKg, settings)
        val priceWithShippingZmw = finalSellingPriceZmw + shippingCostZmw
        val warnings = buildList {
            // Outside MANUAL this cannot fire, because the recommended price is at least base plus
            // protection.
            if (finalSellingPriceZmw < settings.minimumProfitProtectionZmw + baseCostZmw) add("Selling price is below minimum profit protection.")
            // Checks the raw inputs, so invalid manual values are reported in every mode.
            if (inputs.manualSellingPriceZmw != null && inputs.manualSellingPriceZmw <= 0) add("Manual selling price is invalid.")
            if (inputs.manualProfitZmw != null && inputs.manualProfitZmw <= 0) add("Manual profit is invalid.")
            if (inputs.lowestComparableMarketPriceZmw == null && inputs.pricingMode == PricingMode.BEAT_MARKET) add("Beat-market pricing requested without a market price.")
        }
        return PricingQuote(
            supplierCostZmw,
            fleetFeeZmw,
            baseCostZmw,
            selectedProfitZmw,
            profitPriceZmw,
            marketBeatPriceZmw,
            recommendedSellingPriceZmw,
            finalSellingPriceZmw,
            profitZmw,
            profitMarginPercent,
            billableWeightKg,
            shippingCostUsd,
            shippingCostZmw,
            priceWithShippingZmw,
            pricingStatus(
                finalSellingPriceZmw = finalSellingPriceZmw,
                baseCostZmw = baseCostZmw,
                lowestComparableMarketPriceZmw = inputs.lowestComparableMarketPriceZmw,
                averageComparableMarketPriceZmw = inputs.averageComparableMarketPriceZmw,
                highestComparableMarketPriceZmw = inputs.highestComparableMarketPriceZmw,
                minimumProfitProtectionZmw = settings.minimumProfitProtectionZmw,
            ),
            warnings,
        )
    }
}
