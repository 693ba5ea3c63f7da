/*
 * Plain value type for one stored postal address with contact details.
 */
package com.dradevik.app.data

/**
 * isDefault is false unless the caller sets it.
 */
data class SavedAddress(
    val id: String,
    val label: String,
    val fullName: String,
    val phone: String,
    val address: String,
    val city: String,
    val province: String,
    val postalCode: String,
    val isDefault: Boolean = false
)
