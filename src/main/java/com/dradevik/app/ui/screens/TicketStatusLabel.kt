/*
 * Shows a ticket status as small, bold, padded text, colored green only when the status reads
 * "Open".
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.SuccessGreen

@Composable
private fun TicketStatusLabel(status: String, muted: Color) {
    Text(
        text = status,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (status.equals("Open", ignoreCase = true)) SuccessGreen else muted,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}
