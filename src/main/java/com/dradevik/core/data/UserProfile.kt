/*
 * Holds a user's contact and address details; every field has a default, so UserProfile() gives
 * blank text and null photos and uid.
 */
package com.dradevik.core.data

data class UserProfile(
    val fullName: String = "",
    val email: String = "",
    val phone: String = "",
    val town: String = "",
    val shippingAddress: String = "",
    val profilePhotoUrl: String? = null,
    val profilePhotoDataUri: String? = null,
    val firebaseUid: String? = null,
)
