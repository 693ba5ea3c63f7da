/*
 * Holds one support ticket's customer, subject, messages and a status that defaults to "Open".
 */
package com.dradevik.core.data

data class SupportTicket(
    val id: String,
    val customer: UserProfile,
    val subject: String,
    val status: String = "Open",
    val dateLabel: String,
    val messages: List<SupportMessage> = emptyList(),
)
