/*
 * Sorts a price into fixed market and profit states, each carrying a readable label for display.
 */
package com.dradevik.core.data

enum class PricingStatus(val label: String) {
    VERY_COMPETITIVE("Very Competitive"),
    COMPETITIVE("Competitive"),
    NEAR_MARKET_AVERAGE("Near Market Average"),
    ABOVE_MARKET("Above Market"),
    BELOW_MINIMUM_PROFIT("Below Minimum Profit"),
    UNKNOWN("Unknown")
}
