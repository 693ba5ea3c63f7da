/*
 * Support message record: sender name and role, text, and a string timestamp.
 */
package com.dradevik.core.data

data class SupportMessage(
    val id: String,
    val senderName: String,
    val senderRole: String,
    val message: String,
    val timestamp: String
)
