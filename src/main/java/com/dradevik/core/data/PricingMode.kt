/*
 * Pricing modes with display labels. fromLabel trims the input and matches a label first, then the
 * enum name, both ignoring case. Blank or unmatched input returns null.
 */
package com.dradevik.core.data

enum class PricingMode(val label: String) {
    FAST_SALE("Fast Sale"),
    BALANCED("Balanced"),
    GROWTH("Growth"),
    BEAT_MARKET("Beat Market"),
    MANUAL("Manual");

    companion object {
        fun fromLabel(value: String?): PricingMode? {
            if (value.isNullOrBlank()) return null
            val normalized = value.trim()
            return entries.firstOrNull { it.label.equals(normalized, ignoreCase = true) }
                ?: entries.firstOrNull { it.name.equals(normalized, ignoreCase = true) }
        }
    }
}
