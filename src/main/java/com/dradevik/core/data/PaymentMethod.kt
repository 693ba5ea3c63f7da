/*
 * Lists the supported payment options, each pairing an enum constant with a display label.
 */
package com.dradevik.core.data

enum class PaymentMethod(val label: String) {
    MANUAL_PAYMENT("Manual Payment"),
    AIRTEL_MONEY("Airtel Money"),
    MTN_MONEY("MTN MoMo"),
    ZAMTEL_MONEY("Zamtel Kwacha"),
    PAWAPAY("PawaPay"),
    CARD("Card Payment"),
    MOK("Mobile Money")
}
