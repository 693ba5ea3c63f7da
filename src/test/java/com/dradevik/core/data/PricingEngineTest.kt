/*
 * Runs PricingEngine.quote with a 100 ZMW beat-market amount and a 100 ZMW minimum profit on three
 * inputs. The inputs are the default mode with a market price, a manual price under the cost
 * floor, and beat-market mode with no market price, and the tests check amounts, status and the
 * exact ordered warning list.
 */
package com.dradevik.core.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PricingEngineTest {
    private val settings = PricingSettings(defaultBeatMarketAmountZmw = 100, minimumProfitProtectionZmw = 100)

    @Test
    fun quoteRaisesThePriceToBeatTheMarketAndAddsShipping() {
        val quote = PricingEngine.quote(
            settings,
            PricingInputs(supplierPriceYuan = 400.0, actualWeightKg = 2.1, lowestComparableMarketPriceZmw = 2000)
        )
        assertEquals(1200, quote.supplierCostZmw)
        assertEquals(70, quote.fleetFeeZmw)
        assertEquals(1770, quote.costProtectedPriceZmw)
        // The 2000 market price less the 100 beat amount gives 1900, which stays above the 1770
        // cost-protected price, so it is kept.
        assertEquals(1900, quote.finalSellingPriceZmw)
        assertEquals(3, quote.chargedWeightKg)
        assertEquals(1140, quote.shippingZmw)
        // The 2.1 kg actual weight is charged as 3 kg, and checkout adds shipping to the selling
        // price: 1900 + 1140 = 3040.
        assertEquals(3040, quote.checkoutTotalZmw)
        assertEquals(PricingStatus.VERY_COMPETITIVE, quote.pricingStatus)
        assertTrue(quote.warnings.isEmpty())
    }

    @Test
    fun manualPriceUnderTheFloorIsKeptAndWarned() {
        val quote = PricingEngine.quote(
            settings,
            PricingInputs(supplierPriceYuan = 400.0, pricingMode = PricingMode.MANUAL, manualSellingPriceZmw = 1300, manualProfitZmw = 0)
        )
        assertEquals(1300, quote.finalSellingPriceZmw)
        assertEquals(PricingStatus.BELOW_MINIMUM_PROFIT, quote.pricingStatus)
        assertEquals(
            listOf("Selling price is below minimum profit protection.", "Manual profit is invalid."),
            quote.warnings
        )
    }

    @Test
    fun beatMarketWithoutAMarketPriceIsWarned() {
        val quote = PricingEngine.quote(settings, PricingInputs(supplierPriceYuan = 400.0, pricingMode = PricingMode.BEAT_MARKET))
        // With no market price to beat, the selling price falls back to the 1770 cost-protected
        // price.
        assertEquals(1770, quote.finalSellingPriceZmw)
        assertEquals(listOf("Beat-market pricing requested without a market price."), quote.warnings)
    }
}
