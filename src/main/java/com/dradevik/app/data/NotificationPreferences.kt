/*
 * Immutable set of notification on/off flags; each defaults to true, so a no-argument constructor
 * enables every one.
 */
package com.dradevik.app.data

/**
 * As a data class, changes go through copy() and equality compares all nine flags.
 */
data class NotificationPreferences(
    val pushNotifications: Boolean = true,
    val orderPlaced: Boolean = true,
    val orderConfirmed: Boolean = true,
    val orderShipped: Boolean = true,
    val orderDelivered: Boolean = true,
    val dealsAndDiscounts: Boolean = true,
    val newArrivals: Boolean = true,
    val accountActivity: Boolean = true,
    val securityAlerts: Boolean = true
)
