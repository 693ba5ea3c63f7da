package com.dradevik.core.data

/**
 * The backend sends a ticket's status by name; the label is the wording SupportTicket.status carries in the app.
 */
enum class SupportTicketStatus(val label: String) {
    OPEN("Open"),
    REPLIED("Replied"),
    RESOLVED("Resolved"),
    CLOSED("Closed")
}
