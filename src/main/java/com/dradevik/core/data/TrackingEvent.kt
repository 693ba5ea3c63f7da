/*
 * One tracking step, with status, location and time kept as unparsed strings.
 */
package com.dradevik.core.data

data class TrackingEvent(
    val status: String,
    val location: String,
    val description: String,
    val timestamp: String,
)
