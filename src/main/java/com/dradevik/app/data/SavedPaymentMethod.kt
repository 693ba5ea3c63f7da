/*
 * Plain value type describing one stored payment method.
 */
package com.dradevik.app.data

/**
 * Every field except id and type defaults to empty or false.
 */
data class SavedPaymentMethod(
    val id: String,
    val type: String,
    val phoneNumber: String = "",
    val accountName: String = "",
    val maskedNumber: String = "",
    val expiry: String = "",
    val isDefault: Boolean = false
)
