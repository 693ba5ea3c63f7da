/*
 * Immutable value for one in-app notice, identified by id.
 */
package com.dradevik.app.notifications

data class InAppNotice(
    val id: String,
    val title: String,
    val message: String
)
