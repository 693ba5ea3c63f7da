/*
 * Renders a support ticket's status text as a small bold label. It is green when the status equals
 * "Open" in any letter case and muted otherwise.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.theme.SuccessGreen
import com.dradevik.core.data.SupportTicket

@Composable
private fun AccountTicketStatusText(ticket: SupportTicket, colors: SupportColors) {
    // The raw status string is shown as stored, so "OPEN" keeps its capitals but is still coloured
    // green.
    Text(
        ticket.status,
        color = if (ticket.status.equals("Open", ignoreCase = true)) SuccessGreen else colors.muted,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 9.dp, vertical = 6.dp)
    )
}
